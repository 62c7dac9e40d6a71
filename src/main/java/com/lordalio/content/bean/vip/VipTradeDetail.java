/*
 * VIP trade entry: a title, an amount in cents, a status message and a creation time value.
 */
package com.lordalio.content.bean.vip;

/**
 * 会员交易明细
 */
public class VipTradeDetail {
	private String title;
	/** 金额，单位分 */
	private int amount;
	private String status_msg;
	private long create_time_value;

	public String getTitle() {
		return title;
	}

	public int getAmount() {
		return amount;
	}

	public String getStatus_msg() {
		return status_msg;
	}

	public long getCreate_time_value() {
		return create_time_value;
	}
}
