/*
 * Serializable pair of a day value and a claim count, built by one constructor. The fields stay
 * public and mutable.
 */
package com.lordalio.content.bean.user;

import java.io.Serializable;

/**
 * 当天领取能量的记录：日期（毫秒）与已领取的次数
 */
public class GetEnergyData implements Serializable {
	private static final long serialVersionUID = 1L;

	public long data;
	public int times;

	public GetEnergyData(long data, int times) {
		this.data = data;
		this.times = times;
	}
}
