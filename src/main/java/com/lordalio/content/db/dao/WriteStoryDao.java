/*
 * Reads and writes the local dialogue stories of the account that AccountManager reports.
 * insertOrUpdateServerStory fills in a missing owner before saving, and findRecentlyUpdateStory
 * relies on that, since it filters on owner_id. The generic T is cast to and from WriteStory, so
 * this dao has to be created for that model.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.manager.AccountManager;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作者本地对话故事（id 为服务端故事id）
 */
public class WriteStoryDao<T, ID> extends BaseCacheDao<T, ID> {

	public WriteStoryDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * 按服务端故事id查找，没有时返回null
	 */
	public WriteStory findByStoryId(long storyId) {
		try {
			// A SQL error is printed and also returns null, the same result as a missing story.
			return (WriteStory) queryForFirst(queryBuilder().where().eq("id", storyId).prepare());
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 当前用户最近更新的故事，最多 limit 个
	 */
	@SuppressWarnings("unchecked")
	public List<WriteStory> findRecentlyUpdateStory(int limit) {
		try {
			// Sorted on modify_time_value, newest first, and the limit is applied in SQL.
			return (List<WriteStory>) queryBuilder().orderBy("modify_time_value", false).limit((long) limit)
					.where().eq("owner_id", AccountManager.getInstance().getUserId()).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return Collections.emptyList();
		}
	}

	/**
	 * 保存服务端返回的故事：同一故事id的本地记录被更新，否则新增
	 */
	@SuppressWarnings("unchecked")
	public void insertOrUpdateServerStory(WriteStory story) {
		if (story == null) {
			return;
		}
		// An owner_id of 0 counts as unset; filling it in with the current user keeps the story
		// visible to the owner filter in findRecentlyUpdateStory.
		if (story.getOwner_id() == 0) {
			story.setOwner_id(AccountManager.getInstance().getUserId());
		}
		// The filter holds a single column, id, mapped to the story's server id.
		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("id", story.getId());
		try {
			createOrUpdate((T) story, filter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every row whose id equals storyId; nothing happens when none matches.
	 */
	public void deleteStory(long storyId) {
		try {
			DeleteBuilder<T, ID> builder = deleteBuilder();
			builder.where().eq("id", storyId);
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
