/*
 * Reads the dialog lines written for one scene of a story, matching on both story_id and scene_id
 * and ordering by order_value; an SQL error is printed and an empty list returned.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lordalio.content.db.model.WriteDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 作者写的对话（zm_write_dialog）
 */
public class WriteDialogDao extends BaseCacheDao<WriteDialog, Long> {

	public WriteDialogDao(ConnectionSource connectionSource, DatabaseTableConfig<WriteDialog> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * 一幕的对话，按 order_value 升序
	 */
	public List<WriteDialog> findBySceneId(long storyId, long sceneId) {
		try {
			// orderBy is set on the builder before where(); the query run from the Where still
			// includes that ordering.
			return queryBuilder().orderBy("order_value", true).where().eq("story_id", storyId).and().eq("scene_id", sceneId).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<WriteDialog>();
		}
	}
}
