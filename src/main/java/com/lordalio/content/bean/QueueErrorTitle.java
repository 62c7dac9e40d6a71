/*
 * Groups one book's sync errors under a heading row: bookid and bookName identify the book, and
 * errors holds its QueueErrorMessage entries.
 */
package com.lordalio.content.bean;

import java.util.List;

/**
 * 同步错误列表中一本书的标题行与它的错误
 */
public class QueueErrorTitle {
	private long bookid;
	private String bookName;
	/**
	 * Has no initializer, so it stays null until setErrors is called or the parser fills it.
	 */
	private List<QueueErrorMessage> errors;

	public long getBookid() {
		return bookid;
	}

	public void setBookid(long bookid) {
		this.bookid = bookid;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public List<QueueErrorMessage> getErrors() {
		return errors;
	}

	public void setErrors(List<QueueErrorMessage> errors) {
		this.errors = errors;
	}
}
