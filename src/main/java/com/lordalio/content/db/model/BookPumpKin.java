/*
 * Maps the pumpkin count of one book to a row of ty_book_pumpkin, with at most one row for each
 * book id string.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordalio.content.db.dao.BookPumpKinDao;

import java.io.Serializable;

/**
 * 书籍南瓜信息，按书籍id保存
 */
@DatabaseTable(daoClass = BookPumpKinDao.class, tableName = "ty_book_pumpkin")
public class BookPumpKin implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id = true makes bookID the primary key, supplied by the caller rather than generated.
	 */
	@DatabaseField(id = true)
	public String bookID;

	@DatabaseField
	public int count;

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
