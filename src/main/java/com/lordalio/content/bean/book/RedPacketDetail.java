/*
 * Totals for a work's opened red packets: open_pk_item_num counts the packets opened, and
 * open_pk_item_coins sums the coins in them.
 */
package com.lordalio.content.bean.book;

/**
 * 作品红包已被拆开的总数
 */
public class RedPacketDetail {
	private long open_pk_item_coins;
	private long open_pk_item_num;

	public long getOpen_pk_item_coins() {
		return open_pk_item_coins;
	}

	public void setOpen_pk_item_coins(long open_pk_item_coins) {
		this.open_pk_item_coins = open_pk_item_coins;
	}

	public long getOpen_pk_item_num() {
		return open_pk_item_num;
	}

	public void setOpen_pk_item_num(long open_pk_item_num) {
		this.open_pk_item_num = open_pk_item_num;
	}
}
