/*
 * One book in a booklist, paired with explication, the recommendation text shown with it.
 */
package com.lordalio.content.bean.booklist;

import com.lordalio.content.bean.book.ReadBook;

/**
 * 书单中的一本书及推荐语
 */
public class BooklistItemInfo {
	public ReadBook book;
	public String explication;

	public ReadBook getBook() {
		return book;
	}

	public String getExplication() {
		return explication;
	}
}
