/*
 * Reads and updates the scenes of a story in zm_read_scene, where a scene is identified by story
 * id plus scene id. Navigation builds on one sorted list: getAllReadScenes loads and sorts a
 * story's scenes, getIndexOfScene finds a scene's position in that list, and getNextScene steps
 * one position forward. SQL errors are printed and turned into an empty list, null or a skipped
 * update instead of being thrown.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lordalio.content.db.model.ReadScene;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 阅读端的故事场景（zm_read_scene），同一故事的场景按 order_value 升序排列
 */
public class ReadSceneDao extends BaseCacheDao<ReadScene, Long> {

	public ReadSceneDao(ConnectionSource connectionSource, DatabaseTableConfig<ReadScene> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	public List<ReadScene> getAllReadScenes(long storyId) {
		// Results are copied into a fresh list, so after an SQLException the caller still gets an
		// empty list that can be sorted; Collections.sort uses ReadScene's natural ordering, which
		// requires ReadScene to be Comparable.
		List<ReadScene> scenes = new ArrayList<ReadScene>();
		try {
			scenes.addAll(queryBuilder().where().eq("story_id", storyId).query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Collections.sort(scenes);
		return scenes;
	}

	public ReadScene getSceneByID(long storyId, long sceneId) {
		try {
			return queryBuilder().where().eq("story_id", storyId).and().eq("id", sceneId).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 场景在故事中的位置（从0开始），找不到时为-1
	 */
	public int getIndexOfScene(long storyId, long sceneId) {
		List<ReadScene> scenes = getAllReadScenes(storyId);
		for (int i = 0; i < scenes.size(); i++) {
			if (scenes.get(i).getId() == sceneId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 下一个场景，已是最后一个或找不到时返回null
	 */
	public ReadScene getNextScene(long storyId, long sceneId) {
		List<ReadScene> scenes = getAllReadScenes(storyId);
		int index = getIndexOfScene(storyId, sceneId);
		// Example: with three scenes and the given scene at index 2, index + 1 is 3, which is not
		// below 3, so the result is null; a scene that isn't found gives index -1 and also null.
		return index >= 0 && index + 1 < scenes.size() ? scenes.get(index + 1) : null;
	}

	public void updateTick(long storyId, long sceneId, long tick) {
		try {
			UpdateBuilder<ReadScene, Long> builder = updateBuilder();
			builder.updateColumnValue("tick", tick);
			// Matching on both columns means a scene id paired with another story's id updates no
			// row.
			builder.where().eq("story_id", storyId).and().eq("id", sceneId);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
