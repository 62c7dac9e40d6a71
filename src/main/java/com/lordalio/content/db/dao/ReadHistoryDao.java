/*
 * Reads and writes story reading history for one reader at a time. The lookups and the delete take
 * the reader from AccountManager at call time, while createOrUpdateReadHistory uses the reader_id
 * already on the record. Errors are printed and swallowed.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lordalio.content.db.model.ReadHistory;
import com.lordalio.content.manager.AccountManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前账号的故事阅读历史（zm_read_story_history），每个故事一条
 */
public class ReadHistoryDao extends BaseCacheDao<ReadHistory, Long> {

	public ReadHistoryDao(ConnectionSource connectionSource, DatabaseTableConfig<ReadHistory> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	public ReadHistory getReadHistoryByStoryId(long storyId) {
		try {
			// Another account's record for the same story is not returned.
			return queryBuilder().where().eq("id", storyId).and()
					.eq("reader_id", AccountManager.getInstance().getUserId()).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 最近阅读的在前
	 */
	public List<ReadHistory> getAllReadHistory() {
		try {
			// orderBy is set before where; ORMLite applies both to the same query, so their order
			// in this chain does not matter.
			return queryBuilder().orderBy("last_read_time", false).where()
					.eq("reader_id", AccountManager.getInstance().getUserId()).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<ReadHistory>();
		}
	}

	/**
	 * 同一读者同一故事只保留一条：已有时更新它
	 */
	public void createOrUpdateReadHistory(ReadHistory history) {
		try {
			// Looks for an existing row by story and reader, so repeated saves replace that row
			// instead of adding one.
			ReadHistory old = queryBuilder().where().eq("id", history.getId()).and()
					.eq("reader_id", history.getReader_id()).queryForFirst();
			if (old == null) {
				history.setLocal_story_id(0);
				create(history);
			} else {
				history.setLocal_story_id(old.getLocal_story_id());
				update(history);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteHistoryById(int storyId) {
		try {
			DeleteBuilder<ReadHistory, Long> builder = deleteBuilder();
			builder.where().eq("id", storyId).and().eq("reader_id", AccountManager.getInstance().getUserId());
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
