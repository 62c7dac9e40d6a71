/*
 * Mixes naming styles: payer_name keeps its underscore while payerIcon is camelCase. type is a
 * public field with no getter.
 */
package com.lordalio.content.bean.incom;

/**
 * 订阅收入（广告收入也用它）
 */
public class SubscriptIncome extends BaseIncome {
	private String payer_name;
	private String payerIcon;
	/** 收入类型，为空时显示“其他” */
	public String type;

	public String getPayer_name() {
		return payer_name;
	}

	public String getPayerIcon() {
		return payerIcon;
	}
}
