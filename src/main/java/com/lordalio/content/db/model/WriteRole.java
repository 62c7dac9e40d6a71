/*
 * Row of zm_write_role keyed by the server id itself rather than a generated local key.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordalio.content.db.dao.WriteRoleDao;

import java.io.Serializable;

/**
 * 故事里的角色
 */
@DatabaseTable(daoClass = WriteRoleDao.class, tableName = "zm_write_role")
public class WriteRole implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 服务端id
	 */
	@DatabaseField(id = true)
	private long id;

	/**
	 * Together with name, this is the pair that WriteRoleDao.findByRoleName searches on.
	 */
	@DatabaseField
	private long story_id;

	@DatabaseField
	private String name;

	public long getId() {
		return id;
	}

	public long getStory_id() {
		return story_id;
	}

	public String getName() {
		return name;
	}
}
