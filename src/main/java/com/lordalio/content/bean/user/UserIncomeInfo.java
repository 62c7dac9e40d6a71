/*
 * Wraps income status: the last trade time and a red-dot flag.
 */
package com.lordalio.content.bean.user;

/**
 * 上次查看后是否有新的收入
 */
public class UserIncomeInfo {

	public Data data;

	public static class Data {
		/** 最近一笔收入的时间 */
		public long last_trade_time;
		public boolean show_red_dot;
	}
}
