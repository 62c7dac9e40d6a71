/*
 * Full-attendance award data in two parts: a DiligentUpdataInfo with this month's status, and a
 * list of DiligentUpdateRule reward tiers. DiligentUpdataInfo nests a list of Grade entries, each
 * pairing a desc with a day count. Every class has a getter and a setter for each field, so
 * instances can come from a parser or be built in code.
 */
package com.lordalio.content.bean.diligent;

import java.util.List;

/**
 * 全勤奖信息：本月更新情况与奖励规则
 */
public class DiligentInfo {
	private DiligentUpdataInfo diligent_update_info;
	private List<DiligentUpdateRule> diligent_update_rules;

	public DiligentUpdataInfo getDiligent_update_info() {
		return diligent_update_info;
	}

	public void setDiligent_update_info(DiligentUpdataInfo diligent_update_info) {
		this.diligent_update_info = diligent_update_info;
	}

	public List<DiligentUpdateRule> getDiligent_update_rules() {
		return diligent_update_rules;
	}

	public void setDiligent_update_rules(List<DiligentUpdateRule> diligent_update_rules) {
		this.diligent_update_rules = diligent_update_rules;
	}

	/**
	 * The type is spelled DiligentUpdataInfo, and the outer field and its accessors refer to it by
	 * that name, so keep them in step when renaming.
	 */
	public static class DiligentUpdataInfo {
		private String condition;
		private String month_title;
		private List<Grade> grade;
		/**
		 * guard_avg_count is a float, so it can hold a fractional average.
		 */
		private float guard_avg_count;
		private int apply_status;
		private int apply_amount;

		public String getCondition() {
			return condition;
		}

		public void setCondition(String condition) {
			this.condition = condition;
		}

		public String getMonth_title() {
			return month_title;
		}

		public void setMonth_title(String month_title) {
			this.month_title = month_title;
		}

		public List<Grade> getGrade() {
			return grade;
		}

		public void setGrade(List<Grade> grade) {
			this.grade = grade;
		}

		public float getGuard_avg_count() {
			return guard_avg_count;
		}

		public void setGuard_avg_count(float guard_avg_count) {
			this.guard_avg_count = guard_avg_count;
		}

		public int getApply_status() {
			return apply_status;
		}

		public void setApply_status(int apply_status) {
			this.apply_status = apply_status;
		}

		public int getApply_amount() {
			return apply_amount;
		}

		public void setApply_amount(int apply_amount) {
			this.apply_amount = apply_amount;
		}
	}

	public static class DiligentUpdateRule {
		private String desc;
		/**
		 * rmb is a whole int, so a reward with a fractional amount cannot be stored here.
		 */
		private int rmb;

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public int getRmb() {
			return rmb;
		}

		public void setRmb(int rmb) {
			this.rmb = rmb;
		}
	}

	public static class Grade {
		private String desc;
		/**
		 * days is the day count that this grade's desc describes.
		 */
		private int days;

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public int getDays() {
			return days;
		}

		public void setDays(int days) {
			this.days = days;
		}
	}
}
