/*
 * A Serializable ranking group that holds its Rank entries. Because Rank is also Serializable, a
 * group and its ranks can be written together, provided the list implementation itself is
 * serializable. tips has no getter, unlike the other fields.
 */
package com.lordalio.content.bean.rank;

import java.io.Serializable;
import java.util.List;

/**
 * 榜单分组，type为book、user或story
 */
public class RankGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String type;
	public String desc;
	public String icon_url;
	public String tips;
	public List<Rank> ranks;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public List<Rank> getRanks() {
		return ranks;
	}
}
