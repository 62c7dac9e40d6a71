/*
 * Stores one draft line of dialogue as a row of zm_write_dialog under a generated local key, with
 * its story, scene and role copied in when it is built.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordalio.content.db.dao.WriteDialogDao;

import java.io.Serializable;

/**
 * 作者在一幕里写的一句对话（草稿）
 */
@DatabaseTable(daoClass = WriteDialogDao.class, tableName = "zm_write_dialog")
public class WriteDialog implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private long local_dialog_id;

	/**
	 * 服务端id，未同步时为0
	 */
	@DatabaseField
	private long id;

	@DatabaseField
	private long story_id;

	@DatabaseField
	private long scene_id;

	@DatabaseField
	private long role_id;

	@DatabaseField
	private String role_name;

	@DatabaseField
	private String draft_content;

	@DatabaseField
	private int waiting;

	@DatabaseField
	private double order_value;

	/**
	 * No-argument constructor that ORMLite needs to load rows.
	 */
	public WriteDialog() {
	}

	/**
	 * The role's id and name are copied into this row, so later changes to the role object do not
	 * reach it. A null role leaves role_id at 0 and role_name null. The local key and server id
	 * stay 0 until the row is stored or synced.
	 */
	public WriteDialog(long storyId, long sceneId, WriteRole role, String content, double orderValue) {
		this.story_id = storyId;
		this.scene_id = sceneId;
		if (role != null) {
			this.role_id = role.getId();
			this.role_name = role.getName();
		}
		this.draft_content = content;
		this.order_value = orderValue;
	}

	public long getLocal_dialog_id() {
		return local_dialog_id;
	}

	public double getOrder_value() {
		return order_value;
	}

	public String getRole_name() {
		return role_name;
	}

	public String getDraft_content() {
		return draft_content;
	}

	public int getWaiting() {
		return waiting;
	}
}
