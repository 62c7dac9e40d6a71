/*
 * A book's remaining red packets, serializable: surplus_pk_item_num packets are still unopened,
 * holding surplus_pk_item_coins coins in total.
 */
package com.lordalio.content.bean.book;

import java.io.Serializable;

/**
 * 书籍中剩余的红包：个数与金币数
 */
public class RedPacketInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int surplus_pk_item_num;
	public long surplus_pk_item_coins;

	public int getSurplus_pk_item_num() {
		return surplus_pk_item_num;
	}

	public long getSurplus_pk_item_coins() {
		return surplus_pk_item_coins;
	}
}
