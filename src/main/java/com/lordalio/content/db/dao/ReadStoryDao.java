/*
 * Looks up one story by id in the read-side story table, printing any SQL error and returning null
 * in that case.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lordalio.content.db.model.ReadStory;

import java.sql.SQLException;


public class ReadStoryDao extends BaseCacheDao<ReadStory, Long> {

	public ReadStoryDao(ConnectionSource connectionSource, DatabaseTableConfig<ReadStory> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * 按服务端故事id查找，没有时返回null
	 */
	public ReadStory getStoryByID(long id) {
		try {
			// queryForFirst gives the first matching row, or null when no row matches.
			return queryBuilder().where().eq("id", id).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
