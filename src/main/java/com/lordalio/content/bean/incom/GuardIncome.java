/*
 * Guard income: the BaseIncome fields plus the payer's icon and name, all read-only.
 */
package com.lordalio.content.bean.incom;

/**
 * 守护收入
 */
public class GuardIncome extends BaseIncome {
	private String payerIcon;
	private String payerName;

	public String getPayerIcon() {
		return payerIcon;
	}

	public String getPayerName() {
		return payerName;
	}
}
