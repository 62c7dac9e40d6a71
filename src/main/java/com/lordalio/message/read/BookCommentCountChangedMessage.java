/*
 * Names a book by string id and carries changeCount, an int that nothing here restricts to
 * positive values.
 */
package com.lordalio.message.read;

/**
 * 书籍评论数变化
 */
public class BookCommentCountChangedMessage {

	private final String bookId;
	private final int changeCount;

	public BookCommentCountChangedMessage(String bookId, int changeCount) {
		this.bookId = bookId;
		this.changeCount = changeCount;
	}

	public String getBookId() {
		return bookId;
	}

	public int getChangeCount() {
		return changeCount;
	}
}
