/*
 * A Serializable pair of rank id and display name, exposed as public fields with getters.
 */
package com.lordalio.content.bean.rank;

import java.io.Serializable;

/**
 * 榜单分组中的一个榜单（日榜、周榜……），id中含有周期名
 */
public class Rank implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
