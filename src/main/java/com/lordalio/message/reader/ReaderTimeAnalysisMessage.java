/*
 * Fields are public and mutable; there are no getters, so receivers read them directly.
 */
package com.lordalio.message.reader;

/**
 * 一段阅读结束：阅读的书籍和时长（秒）
 */
public class ReaderTimeAnalysisMessage {
	public String bookId;
	public long seconds;

	public ReaderTimeAnalysisMessage(String bookId, long seconds) {
		this.bookId = bookId;
		this.seconds = seconds;
	}
}
