/*
 * One line of silver-coin history: a summary, a description, an amount, a flow_type code and the
 * trade time.
 */
package com.lordalio.content.bean.silvercoins;

/**
 * 银币明细条目
 */
public class SilverCoinsRecord {
	private String summary;
	private String description;
	private int amount;
	/** 1收入 2支出 */
	private int flow_type;
	/**
	 * Trade time is kept as a raw long, exactly as received.
	 */
	private long trade_time_value;

	public String getSummary() {
		return summary;
	}

	public String getDescription() {
		return description;
	}

	public int getAmount() {
		return amount;
	}

	public int getFlow_type() {
		return flow_type;
	}

	public long getTrade_time_value() {
		return trade_time_value;
	}
}
