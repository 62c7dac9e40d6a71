/*
 * Keeps the local scene rows in step with the server's scene list. insertOrUpdateServerScenes
 * matches each incoming scene through findBySceneId and copies the local generated key onto it, so
 * update rewrites the existing row instead of adding one. deleteInvalidScenes removes rows whose
 * server id is not in the list it gets. Every method catches SQLException, prints it, and returns
 * null, an empty list or nothing.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lordalio.content.db.model.WriteScene;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 作者本地的故事场景（zm_write_scene），按服务端的故事id与场景id对应
 */
public class WriteSceneDao extends BaseCacheDao<WriteScene, Long> {

	public WriteSceneDao(ConnectionSource connectionSource, DatabaseTableConfig<WriteScene> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * Matches the server id column "id" together with story_id, not the local generated key.
	 */
	public WriteScene findBySceneId(long storyId, long sceneId) {
		try {
			return queryBuilder().where().eq("story_id", storyId).and().eq("id", sceneId).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 故事的场景按 order_value 排序，最多 limit 个
	 */
	public List<WriteScene> findSortedSceneByLocalStoryId(long storyId, boolean ascending, int limit) {
		try {
			QueryBuilder<WriteScene, Long> builder = queryBuilder();
			builder.where().eq("story_id", storyId);
			// The limit is applied in SQL; passing false for ascending puts the highest
			// order_value first.
			builder.orderBy("order_value", ascending).limit((long) limit);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<WriteScene>();
		}
	}

	/**
	 * 服务端场景写入本地：已有的（同故事同场景id）更新，否则新增
	 */
	public void insertOrUpdateServerScenes(List<WriteScene> scenes) {
		// A null list is handled in the loop condition and leads to no work.
		for (int i = 0; scenes != null && i < scenes.size(); i++) {
			WriteScene scene = scenes.get(i);
			try {
				WriteScene local = findBySceneId(scene.getStory_id(), scene.getId());
				if (local == null) {
					create(scene);
				} else {
					// The incoming object has no local key of its own; copying it lets update find
					// the existing row by its generated id.
					scene.setLocal_scene_id(local.getLocal_scene_id());
					update(scene);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除故事中不在服务端场景id列表里的本地场景
	 */
	public void deleteInvalidScenes(long storyId, List<Long> validSceneIds) {
		try {
			DeleteBuilder<WriteScene, Long> builder = deleteBuilder();
			// A null or empty list means no scene is valid, so every scene of the story is
			// deleted. With ids [3, 5], scenes 1 and 4 are removed and 3 and 5 stay.
			if (validSceneIds == null || validSceneIds.isEmpty()) {
				builder.where().eq("story_id", storyId);
			} else {
				builder.where().eq("story_id", storyId).and().notIn("id", validSceneIds);
			}
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by story id and server scene id; no error is reported when no row matches.
	 */
	public void deleteScene(long storyId, long sceneId) {
		try {
			DeleteBuilder<WriteScene, Long> builder = deleteBuilder();
			builder.where().eq("story_id", storyId).and().eq("id", sceneId);
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
