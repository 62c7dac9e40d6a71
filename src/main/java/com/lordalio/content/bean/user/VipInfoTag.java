/*
 * VIP record shared by the reader, writer and super VIP data. Its public fields are filled by
 * JSON, with getters on top.
 */
package com.lordalio.content.bean.user;

import java.io.Serializable;

/**
 * 会员信息（读者会员、作家会员、超级会员共用）
 */
public class VipInfoTag implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 会员等级，0表示没有等级 */
	public int grade;
	/** 成长值 */
	public int growth;
	/** 剩余天数 */
	public int remain_days;
	public boolean is_vip;
	public boolean is_annual_vip;
	/**
	 * Date strings start out non-null, so a record without these keys still returns a string.
	 */
	public String end_date_str = "";
	public String annual_end_date_str = "";

	public int getGrade() {
		return grade;
	}

	public int getGrowth() {
		return growth;
	}

	public int getRemain_days() {
		return remain_days;
	}

	public boolean isVip() {
		return is_vip;
	}

	public boolean isAnnualVip() {
		return is_annual_vip;
	}

	public String getEnd_date_str() {
		return end_date_str;
	}

	public String getAnnual_end_date_str() {
		return annual_end_date_str;
	}
}
