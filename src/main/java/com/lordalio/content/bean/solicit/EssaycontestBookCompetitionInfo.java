/*
 * Contest block of a book detail page, read by fastjson through JSONField names. It has three
 * parts: the contest itself, the book's entry state and its popularity rank. Each part is a plain
 * bean with getters and setters so that fastjson can fill it. A part whose key is absent from the
 * JSON stays null.
 */
package com.lordalio.content.bean.solicit;

import com.alibaba.fastjson.annotation.JSONField;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookCompetition;

/**
 * 作品详情页的征文信息：征文本身、作品的参赛情况和人气排名
 */
public class EssaycontestBookCompetitionInfo {

	/**
	 * The JSON key essaycontest differs from the field name, so fastjson needs this annotation to
	 * fill the field.
	 */
	@JSONField(name = "essaycontest")
	private Competition competitionInfo;
	@JSONField(name = "essaycontest_book")
	private EssaycontestBookCompetition essaycontestBook;
	/**
	 * Filled from the rank_info key; holds the popularity rank shown with the entry.
	 */
	@JSONField(name = "rank_info")
	private RankInfo rankInfo;

	public Competition getCompetitionInfo() {
		return competitionInfo;
	}

	public void setCompetitionInfo(Competition competitionInfo) {
		this.competitionInfo = competitionInfo;
	}

	public EssaycontestBookCompetition getEssaycontestBook() {
		return essaycontestBook;
	}

	public void setEssaycontestBook(EssaycontestBookCompetition essaycontestBook) {
		this.essaycontestBook = essaycontestBook;
	}

	public RankInfo getRankInfo() {
		return rankInfo;
	}

	public void setRankInfo(RankInfo rankInfo) {
		this.rankInfo = rankInfo;
	}

	/**
	 * 征文：标题、点击后打开的链接，流程模式 1 不投票
	 */
	public static class Competition {
		@JSONField(name = "title")
		private String title;
		@JSONField(name = "target")
		private String target;
		@JSONField(name = "flow_mode")
		private int essaycontestFlowMode;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTarget() {
			return target;
		}

		public void setTarget(String target) {
			this.target = target;
		}

		public int getEssaycontestFlowMode() {
			return essaycontestFlowMode;
		}

		public void setEssaycontestFlowMode(int essaycontestFlowMode) {
			this.essaycontestFlowMode = essaycontestFlowMode;
		}
	}

	/**
	 * 人气排名，renqiGap 为 -1 表示与上一名的差距不显示
	 */
	public static class RankInfo {
		@JSONField(name = "ranking")
		private String ranking;
		@JSONField(name = "renqi_gap")
		private int renqiGap = -1;

		public String getRanking() {
			return ranking;
		}

		public void setRanking(String ranking) {
			this.ranking = ranking;
		}

		public int getRenqiGap() {
			return renqiGap;
		}

		public void setRenqiGap(int renqiGap) {
			this.renqiGap = renqiGap;
		}
	}
}
