/*
 * Row of ty_write_queue_error that copies a failed queue item's user, type, action and targets, so
 * the error can be read and matched without the queue row.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordalio.content.db.dao.WriteQueueErrorDao;

import java.io.Serializable;

/**
 * 写作同步队列的执行错误：出错的队列项（类型、行为、目标）与服务端给出的错误
 */
@DatabaseTable(daoClass = WriteQueueErrorDao.class, tableName = "ty_write_queue_error")
public class WriteQueueError implements Serializable {
	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * WriteQueueErrorDao.deleteByQueueId deletes errors by this column before a new error for the
	 * same item is added.
	 */
	@DatabaseField
	private long queue_id;

	@DatabaseField
	private long user_id;

	@DatabaseField
	private String type_code;

	@DatabaseField
	private String action_code;

	@DatabaseField
	private long target_id;

	@DatabaseField
	private long parent_target_id;

	@DatabaseField
	private String fail_error;

	@DatabaseField
	private String fail_code;

	@DatabaseField
	private boolean allow_retry;

	@DatabaseField
	private long create_time;

	public String getType_code() {
		return type_code;
	}

	public long getTarget_id() {
		return target_id;
	}

	public long getParent_target_id() {
		return parent_target_id;
	}

	public String getFail_error() {
		return fail_error;
	}

	/**
	 * The error of one queue item, taken over from the item.
	 */
	public static WriteQueueError of(WriteQueue queue, String error, String code, boolean allowRetry) {
		WriteQueueError e = new WriteQueueError();
		e.queue_id = queue.getId();
		e.user_id = queue.getUser_id();
		e.type_code = queue.getType_code();
		e.action_code = queue.getAction_code();
		e.target_id = queue.getTarget_id();
		e.parent_target_id = queue.getParent_target_id();
		e.fail_error = error;
		e.fail_code = code;
		e.allow_retry = allowRetry;
		e.create_time = System.currentTimeMillis() / 1000;
		return e;
	}
}
