/*
 * Immutable pair of the affected ReadBook and a flag: true means it was favorited, false means it
 * was removed from favorites.
 */
package com.lordalio.message.read;

import com.lordalio.content.bean.book.ReadBook;

/**
 * 书籍被收藏或取消收藏
 */
public class BookFavoritedMessage {

	private final ReadBook book;
	private final boolean favorited;

	public BookFavoritedMessage(ReadBook book, boolean favorited) {
		this.book = book;
		this.favorited = favorited;
	}

	public ReadBook getBook() {
		return book;
	}

	public boolean isFavorited() {
		return favorited;
	}
}
