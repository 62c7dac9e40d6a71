/*
 * One red packet opening record: its id, desc as the display text for the record, and
 * receive_time_value, the time it was received.
 */
package com.lordalio.content.bean.book;

/**
 * 一条拆红包记录：谁在什么时候拆到了多少
 */
public class RedPacketConsumeItem {
	private long id;
	private String desc;
	private long receive_time_value;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getReceive_time_value() {
		return receive_time_value;
	}

	public void setReceive_time_value(long receive_time_value) {
		this.receive_time_value = receive_time_value;
	}
}
