/*
 * Describes one pending write operation as a row of ty_write_queue. The generated id is what
 * WriteQueueError rows point back to through queue_id. user_id scopes items to one account, and
 * the type, action, target and parent target are copied into any error recorded for the item.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordalio.content.db.dao.WriteQueueDao;

import java.io.Serializable;

/**
 * 写作同步队列中的一项：type_code（book/chapter/dialog）与 action_code（create/update/delete…）
 * 决定由谁处理，target_id 为本地对象id，content 为附带的JSON。
 */
@DatabaseTable(daoClass = WriteQueueDao.class, tableName = "ty_write_queue")
public class WriteQueue implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned on insert. WriteQueueError.of copies it into queue_id, so an item must be stored
	 * before an error is recorded for it, or the error carries 0.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	private long user_id;

	@DatabaseField
	private String type_code;

	@DatabaseField
	private String action_code;

	@DatabaseField
	private long target_id;

	/**
	 * Copied into WriteQueueError, where bookWhere matches chapter errors by comparing this value
	 * with a local book id.
	 */
	@DatabaseField
	private long parent_target_id;

	@DatabaseField
	private String content;

	/**
	 * 1 表示已锁定（正在执行）
	 */
	@DatabaseField
	private int status;

	@DatabaseField
	private long create_time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getType_code() {
		return type_code;
	}

	public void setType_code(String type_code) {
		this.type_code = type_code;
	}

	public String getAction_code() {
		return action_code;
	}

	public void setAction_code(String action_code) {
		this.action_code = action_code;
	}

	public long getTarget_id() {
		return target_id;
	}

	public void setTarget_id(long target_id) {
		this.target_id = target_id;
	}

	public long getParent_target_id() {
		return parent_target_id;
	}

	public void setParent_target_id(long parent_target_id) {
		this.parent_target_id = parent_target_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
}
