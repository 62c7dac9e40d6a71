/*
 * Stores an int flag given at construction in a final field.
 */
package com.lordalio.message.write;

/**
 * 刷新所有作品的章节列表
 */
public class WriteBookChaptersRefreshAllMessage {

	private final int flag;

	public WriteBookChaptersRefreshAllMessage(int flag) {
		this.flag = flag;
	}
}
