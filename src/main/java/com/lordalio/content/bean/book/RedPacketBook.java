/*
 * Pairs a work, as a ReadBook, with the red packets it still has.
 */
package com.lordalio.content.bean.book;

import com.google.gson.annotations.SerializedName;

/**
 * 有红包的作品
 */
public class RedPacketBook {
	private ReadBook book;
	/**
	 * Gson reads this field from the JSON key red_packet_info rather than from the field name.
	 */
	@SerializedName("red_packet_info")
	private RedPacketInfo redPacketInfo;

	public ReadBook getBook() {
		return book;
	}

	public void setBook(ReadBook book) {
		this.book = book;
	}

	public RedPacketInfo getRedPacketInfo() {
		return redPacketInfo;
	}

	public void setRedPacketInfo(RedPacketInfo redPacketInfo) {
		this.redPacketInfo = redPacketInfo;
	}
}
