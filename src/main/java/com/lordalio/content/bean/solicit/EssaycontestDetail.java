/*
 * Rules page data read by Gson: the contest's basic data, its rule sections and a share link
 * mapped from share_link.
 */
package com.lordalio.content.bean.solicit;

import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.content.bean.solicit.basic.EssaycontestRule;
import java.util.List;

/**
 * 征文规则页的数据
 */
public class EssaycontestDetail {

	private EssaycontestBasic essaycontest;
	/**
	 * Sections stay in the order of the JSON array.
	 */
	private List<EssaycontestRule> rules;
	@SerializedName("share_link")
	private String shareLink;

	public EssaycontestBasic getEssaycontest() {
		return essaycontest;
	}

	public List<EssaycontestRule> getRules() {
		return rules;
	}

	public String getShareLink() {
		return shareLink;
	}
}
