/*
 * Lists stored chapter history versions, either for one chapter of one book or for every chapter
 * of the current user, newest first by time with descending id as the tie-break. The results are
 * cast to WriteHistory, so T must be that model; SQL errors give an empty list.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lordalio.content.db.model.WriteHistory;
import com.lordalio.content.manager.AccountManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 章节历史版本
 */
public class WriteHistoryDao<T, ID> extends BaseCacheDao<T, ID> {

	public WriteHistoryDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * 一个章节的历史版本，新的在前
	 */
	@SuppressWarnings("unchecked")
	public List<WriteHistory> findWriteHistory(long localChapterId, long localBookId) {
		try {
			// Both ids must match, so a chapter id paired with the wrong book returns nothing.
			return (List<WriteHistory>) queryBuilder().orderBy("time", false).orderBy("id", false).where()
					.eq("local_chapter_id", localChapterId).and().eq("local_book_id", localBookId).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<WriteHistory>();
		}
	}

	/**
	 * 当前用户所有章节的历史版本，新的在前
	 */
	@SuppressWarnings("unchecked")
	public List<WriteHistory> findAllWriteHistory() {
		try {
			// The user id is read from AccountManager at each call, so after an account switch
			// only the new user's history is listed.
			return (List<WriteHistory>) queryBuilder().orderBy("time", false).orderBy("id", false).where()
					.eq("user_id", AccountManager.getInstance().getUserId()).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<WriteHistory>();
		}
	}
}
