/*
 * A cached DAO for per-book records keyed by the book id string. Its one lookup turns database
 * errors into null, so callers treat a failure and an absent record alike.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lordalio.content.db.model.BookPumpKin;

import java.sql.SQLException;

public class BookPumpKinDao extends BaseCacheDao<BookPumpKin, String> {

	public BookPumpKinDao(ConnectionSource connectionSource, DatabaseTableConfig<BookPumpKin> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * 查找书籍的南瓜信息，没有时返回null
	 */
	public BookPumpKin findBookPumpKin(String bookId) {
		try {
			return queryForId(bookId);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
