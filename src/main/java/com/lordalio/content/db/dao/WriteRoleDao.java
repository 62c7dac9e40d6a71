/*
 * Finds a role by its story id and exact name in one query on the role table.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lordalio.content.db.model.WriteRole;

import java.sql.SQLException;

/**
 * 故事的角色（zm_write_role）
 */
public class WriteRoleDao extends BaseCacheDao<WriteRole, Long> {

	public WriteRoleDao(ConnectionSource connectionSource, DatabaseTableConfig<WriteRole> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * 故事里叫这个名字的角色，没有时为null
	 */
	public WriteRole findByRoleName(long storyId, String name) {
		// queryForFirst returns the first row when several roles share a name, and a SQL error
		// also yields null, so callers cannot tell it from a missing role.
		try {
			return queryBuilder().where().eq("story_id", storyId).and().eq("name", name).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
