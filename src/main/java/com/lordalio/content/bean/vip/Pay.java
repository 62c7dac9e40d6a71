/*
 * Payment with an id, a name and an amount in cents; for example, 600 is 6 yuan.
 */
package com.lordalio.content.bean.vip;

/**
 * 一次支付（用于统计）
 */
public class Pay {

	public String id;
	public int rmbCent;
	public String name;

	public String getId() {
		return id;
	}

	public int getRmbCent() {
		return rmbCent;
	}

	public String getName() {
		return name;
	}
}
