/*
 * Two lookups over stored chapters by book id, one returning all of a book's chapters and one
 * returning a single chapter; errors give an empty list.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lordalio.content.bean.book.ReadChapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 阅读过的章节（ty_read_chapter）
 */
public class ReadChapterDao extends BaseCacheDao<ReadChapter, String> {

	public ReadChapterDao(ConnectionSource connectionSource, DatabaseTableConfig<ReadChapter> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * 书籍在本地的全部章节
	 */
	public List<ReadChapter> getBookChapters(int bookId) {
		try {
			// The int id is turned into a String to match the book_id column, so 42 becomes "42".
			return queryBuilder().where().eq("book_id", String.valueOf(bookId)).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<ReadChapter>();
		}
	}

	/**
	 * 书籍中id为chapterId的章节（0或1条）
	 */
	public List<ReadChapter> getBookChapters(String bookId, String chapterId) {
		try {
			// Both the book and the chapter must match, so a chapter id stored under another book
			// is not returned.
			return queryBuilder().where().eq("book_id", bookId).and().eq("id", chapterId).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<ReadChapter>();
		}
	}
}
