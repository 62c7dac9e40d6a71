/*
 * Core contest data used by the portal and rules payloads, filled by Gson. flowMode and stage are
 * raw integer codes whose meanings the class note lists.
 */
package com.lordalio.content.bean.solicit.basic;

import com.google.gson.annotations.SerializedName;

/**
 * 征文活动：标题、封面、简介、流程模式（1 不投票，2 入围后投票，3 热度榜）与当前阶段（0 未开始，1 投稿，2 入围，3 投票，4 评选，5 结束）
 */
public class EssaycontestBasic {

	private int id;
	private String title;
	@SerializedName("cover_url")
	private String coverUrl;
	private String summary;
	@SerializedName("flow_mode")
	private int flowMode;
	private int stage;
	/**
	 * The stage label is sent separately, so the text shown is not built from stage.
	 */
	@SerializedName("stage_name")
	private String stageName;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getSummary() {
		return summary;
	}

	public int getFlowMode() {
		return flowMode;
	}

	public int getStage() {
		return stage;
	}

	public String getStageName() {
		return stageName;
	}
}
