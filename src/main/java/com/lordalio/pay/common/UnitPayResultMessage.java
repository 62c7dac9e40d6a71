/*
 * Immutable result of one payment: whether it succeeded, its order number and the channel that
 * reported it, all fixed at construction.
 */
package com.lordalio.pay.common;

/**
 * 支付渠道返回的支付结果
 */
public class UnitPayResultMessage {
	private final boolean paySucessfull;
	private final String orderNo;
	private final int payChannel;

	public UnitPayResultMessage(boolean paySucessfull, String orderNo, int payChannel) {
		this.paySucessfull = paySucessfull;
		this.orderNo = orderNo;
		this.payChannel = payChannel;
	}

	public boolean isPaySucessfull() {
		return paySucessfull;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public int getPayChannel() {
		return payChannel;
	}
}
