/*
 * Row with a title, a subhead and a growth value, used for VIP growth rules.
 */
package com.lordalio.content.bean.vip;

/**
 * 会员成长值规则 / 成长值明细条目
 */
public class VipGrowRuleItem {
	private String title;
	private String subhead;
	private int growth;

	public String getTitle() {
		return title;
	}

	public String getSubhead() {
		return subhead;
	}

	public int getGrowth() {
		return growth;
	}
}
