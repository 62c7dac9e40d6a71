/*
 * A read-only bean for one bill entry; it has getters only, so its values come from
 * deserialization. amount is an int count of cents and sits alongside the amountAvailable flag.
 * flowType separates income from expense.
 */
package com.lordalio.content.bean.incom;

import java.util.List;

/**
 * 账单流水记录，金额单位为分
 */
public class AssetJournalRecord {
	private String description;
	private int amount;
	private boolean amountAvailable;
	/** 1收入 2支出 */
	private int flowType;
	/**
	 * Stored as a long; formatting is left to whoever reads this bean.
	 */
	private long tradeTime;
	private String statusMsg;
	/**
	 * Three separate string lists; nothing here ties their lengths or their order together.
	 */
	private List<String> icon;
	private List<String> action;
	private List<String> iconAction;

	public String getDescription() {
		return description;
	}

	public int getAmount() {
		return amount;
	}

	public boolean isAmountAvailable() {
		return amountAvailable;
	}

	public int getFlowType() {
		return flowType;
	}

	public long getTradeTime() {
		return tradeTime;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public List<String> getIcon() {
		return icon;
	}

	public List<String> getAction() {
		return action;
	}

	public List<String> getIconAction() {
		return iconAction;
	}
}
