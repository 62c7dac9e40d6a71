/*
 * Award income: the shared BaseIncome fields plus the payer's icon, the payer's name and a type
 * string.
 */
package com.lordalio.content.bean.incom;

/**
 * 奖金收入
 */
public class AwardIncome extends BaseIncome {
	private String payerIcon;
	private String payerName;
	private String type;

	public String getPayerIcon() {
		return payerIcon;
	}

	public String getPayerName() {
		return payerName;
	}

	public String getType() {
		return type;
	}
}
