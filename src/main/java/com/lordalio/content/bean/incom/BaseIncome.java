/*
 * The shared base for the income detail beans AwardIncome, GuardIncome, RewardIncome and
 * SubscriptIncome. Its fields have only getters and are filled from data.
 */
package com.lordalio.content.bean.incom;

/**
 * 收入详情的公共字段，金额单位为分
 */
public class BaseIncome {
	/**
	 * An int count of cents, so 1999 means 19.99.
	 */
	private int amount;
	/** 支付状态，0已支付,1未支付,2失败 */
	private int status;
	private String statusMsg;
	private long createTimeValue;
	private String description;
	private String serialNumber;

	public int getAmount() {
		return amount;
	}

	public int getStatus() {
		return status;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public long getCreateTimeValue() {
		return createTimeValue;
	}

	public String getDescription() {
		return description;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
}
