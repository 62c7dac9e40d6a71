/*
 * Pairs a book id with its sync error text; both are set only by the constructor and read back
 * through getters.
 */
package com.lordalio.content.bean;

/**
 * 同步错误列表中的一条错误（所属书籍id与错误信息）
 */
public class QueueErrorMessage {
	private long bookid;
	private String errorMessage;

	public QueueErrorMessage(long bookid, String errorMessage) {
		this.bookid = bookid;
		this.errorMessage = errorMessage;
	}

	public long getBookid() {
		return bookid;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
