/*
 * Pairs a book id with an autoSubscript flag; both are set only in the constructor and exposed
 * read-only.
 */
package com.lordalio.message.reader;

/**
 * 章节订阅状态变化
 */
public class ReaderSubscriptMessage {
	private String bookId;
	private boolean autoSubscript;

	public ReaderSubscriptMessage(String bookId, boolean autoSubscript) {
		this.bookId = bookId;
		this.autoSubscript = autoSubscript;
	}

	public String getBookId() {
		return bookId;
	}

	public boolean isAutoSubscript() {
		return autoSubscript;
	}
}
