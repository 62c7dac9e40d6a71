/*
 * A book's entry state in one contest, exposed with getters and setters. It sits inside
 * EssaycontestBookCompetitionInfo and is read by fastjson, so it uses JSONField annotations rather
 * than SerializedName. Every field maps to a key of the same meaning: the contest id, the stage,
 * the nominated and votable flags, the vote count and the popularity.
 */
package com.lordalio.content.bean.solicit.basic;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 作品在征文中的参赛情况。stage：0、1 未开始投票，2 投票前，3 投票中，4 人气排名，5 已结束
 */
public class EssaycontestBookCompetition {
	@JSONField(name = "essaycontest_id")
	private int essaycontestId;
	/**
	 * These stage codes follow the scale in this class's own note, whose wording differs from the
	 * stage note of EssaycontestBasic.
	 */
	@JSONField(name = "essaycontest_stage")
	private int essaycontestStage;
	@JSONField(name = "nominated")
	private boolean nominated;
	/**
	 * votable arrives from the server and is not computed from stage or nominated.
	 */
	@JSONField(name = "votable")
	private boolean votable;
	@JSONField(name = "vote_count")
	private int voteCount;
	@JSONField(name = "renqi")
	private int renqi;

	public int getEssaycontestId() {
		return essaycontestId;
	}

	public void setEssaycontestId(int essaycontestId) {
		this.essaycontestId = essaycontestId;
	}

	public int getEssaycontestStage() {
		return essaycontestStage;
	}

	public void setEssaycontestStage(int essaycontestStage) {
		this.essaycontestStage = essaycontestStage;
	}

	public boolean isNominated() {
		return nominated;
	}

	public void setNominated(boolean nominated) {
		this.nominated = nominated;
	}

	public boolean isVotable() {
		return votable;
	}

	public void setVotable(boolean votable) {
		this.votable = votable;
	}

	public int getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}

	public int getRenqi() {
		return renqi;
	}

	public void setRenqi(int renqi) {
		this.renqi = renqi;
	}
}
