/*
 * A serializable showcase entry made of an associationId and a ReadBook; only the book can be
 * replaced, through setBook.
 */
package com.lordalio.content.bean.campus;

import com.lordalio.content.bean.book.ReadBook;

import java.io.Serializable;

/**
 * 文学社展示的作品
 */
public class LiteratureClubBook implements Serializable {

	private static final long serialVersionUID = 1L;

	private long associationId;
	private ReadBook book;

	public long getAssociationId() {
		return associationId;
	}

	public ReadBook getBook() {
		return book;
	}

	public void setBook(ReadBook book) {
		this.book = book;
	}
}
