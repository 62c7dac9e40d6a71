/*
 * Wraps the updated ReadBook, set once in the constructor and returned by getBook.
 */
package com.lordalio.message.read;

import com.lordalio.content.bean.book.ReadBook;

/**
 * 作品信息有了更新
 */
public class BookInfoUpdateMessage {
	private ReadBook book;

	public BookInfoUpdateMessage(ReadBook book) {
		this.book = book;
	}

	public ReadBook getBook() {
		return book;
	}
}
