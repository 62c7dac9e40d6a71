/*
 * Wraps the updated BookOutline, set in the constructor and returned unchanged by getBookOutline.
 */
package com.lordalio.message.write;

import com.lordalio.content.bean.book.BookOutline;

/**
 * 作品大纲已更新（如还原了历史版本）
 */
public class WriteBookOutlineUpdateMessage {
	private BookOutline bookOutline;

	public WriteBookOutlineUpdateMessage(BookOutline bookOutline) {
		this.bookOutline = bookOutline;
	}

	public BookOutline getBookOutline() {
		return bookOutline;
	}
}
