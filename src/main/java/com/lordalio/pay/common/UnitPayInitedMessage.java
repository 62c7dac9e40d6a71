/*
 * Carries the number of the payment channel that finished initialising.
 */
package com.lordalio.pay.common;

/**
 * 支付渠道初始化完成
 */
public class UnitPayInitedMessage {
	private int payChannel;

	public UnitPayInitedMessage(int payChannel) {
		this.payChannel = payChannel;
	}

	public int getPayChannel() {
		return payChannel;
	}
}
