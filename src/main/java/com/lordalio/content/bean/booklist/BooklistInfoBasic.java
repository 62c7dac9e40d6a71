/*
 * The basic fields of a booklist: id, title, summary, cover URL, the number of books and
 * read_count. BooklistInfo adds a page of items on top of these.
 */
package com.lordalio.content.bean.booklist;

/**
 * 书单的基本信息
 */
public class BooklistInfoBasic {
	public int id;
	public String title;
	public String summary;
	public String cover_url;
	public int book_count;
	public int read_count;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getCover_url() {
		return cover_url;
	}

	public int getBook_count() {
		return book_count;
	}

	public int getRead_count() {
		return read_count;
	}
}
