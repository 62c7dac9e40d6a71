/*
 * Maintains the write sync queue. pushData adds an item or merges it into an existing unlocked
 * item with the same user, type, action and target. lock marks an item as running (status 1), so
 * later pushes create a new item instead of overwriting it. For book updates, the merge also
 * requires the same first JSON key in the content, which gives one item per changed field.
 * Removals through delete or deleteById also clear the item's rows in the queue error table.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.manager.AccountManager;

import org.json.JSONObject;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 写作同步队列。同一用户对同一目标的同一行为只保留一项（书的修改按修改的字段各一项），
 * 后入列的内容覆盖先前的；章节项的 parent_target_id 为其所属的本地书籍id。
 */
public class WriteQueueDao<T, ID> extends BaseCacheDao<T, ID> {

	public WriteQueueDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * Defaults are filled in before matching: the current user when user_id is 0, and for chapter
	 * items with no parent, the owning local book id read from ty_write_chapter; if that lookup
	 * fails, the parent stays 0.
	 */
	@SuppressWarnings("unchecked")
	public Dao.CreateOrUpdateStatus pushData(WriteQueue queue) {
		if (queue.getUser_id() == 0) {
			queue.setUser_id(AccountManager.getInstance().getUserId());
		}
		if ("chapter".equals(queue.getType_code()) && queue.getParent_target_id() == 0) {
			try {
				String[] row = queryRaw("select local_book_id from ty_write_chapter where id = ?",
						String.valueOf(queue.getTarget_id())).getFirstResult();
				if (row != null && row[0] != null) {
					queue.setParent_target_id(Long.parseLong(row[0]));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// create_time is reset on every push, so a merged item carries the time of its latest
		// content.
		queue.setCreate_time(System.currentTimeMillis() / 1000);
		try {
			Map<String, Object> filter = new HashMap<String, Object>();
			filter.put("user_id", queue.getUser_id());
			filter.put("type_code", queue.getType_code());
			filter.put("action_code", queue.getAction_code());
			filter.put("target_id", queue.getTarget_id());
			// Only book update items get a field key; every other item matches on the four filter
			// columns alone.
			String key = "book".equals(queue.getType_code()) && "update".equals(queue.getAction_code())
					? singleKey(queue.getContent()) : null;
			for (T item : queryForFieldValuesArgs(filter)) {
				WriteQueue old = (WriteQueue) item;
				// A locked (running) item is left alone: the new one runs after it.
				if (old.getStatus() != 1 && (key == null || key.equals(singleKey(old.getContent())))) {
					// The replacement keeps the old id, and the status reports not created,
					// updated, and the number of rows changed.
					queue.setId(old.getId());
					return new Dao.CreateOrUpdateStatus(false, true, update((T) queue));
				}
			}
			// No mergeable item was found, so a new row is inserted and reported as created.
			return new Dao.CreateOrUpdateStatus(true, false, create((T) queue));
		} catch (SQLException e) {
			e.printStackTrace();
			// A failure is reported as neither created nor updated, with 0 rows.
			return new Dao.CreateOrUpdateStatus(false, false, 0);
		}
	}

	private static String singleKey(String content) {
		try {
			// Takes the first key of a JSON object; invalid JSON or an object with no keys throws,
			// which returns an empty string.
			return new JSONObject(content).keys().next();
		} catch (Exception e) {
			return "";
		}
	}

	/** Marks the item as running. */
	public void lock(long id) {
		try {
			UpdateBuilder<T, ID> builder = updateBuilder();
			// Status 1 is the running state that pushData will not merge into.
			builder.updateColumnValue("status", 1).where().eq("id", id);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** The user's pending item of this type and action for the target whose content holds the key. */
	@SuppressWarnings("unchecked")
	public WriteQueue findSpecialActionQueue(long userId, String type, String action, long targetId, String key) {
		try {
			List<T> list = queryBuilder().where().eq("user_id", userId).and().eq("type_code", type)
					.and().eq("action_code", action).and().eq("target_id", targetId).query();
			for (T item : list) {
				WriteQueue queue = (WriteQueue) item;
				// Items with null content or without the key are skipped; invalid JSON throws, and
				// the catch below ends the search with null.
				if (queue.getContent() != null && new JSONObject(queue.getContent()).has(key)) {
					return queue;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** True while an outline upload of the book waits in the queue. */
	public boolean hasOutLineOnLoad(long localBookId) {
		try {
			// user_id is not filtered, so a pending upload by any user counts.
			return queryBuilder().where().eq("type_code", "book").and().eq("action_code", "uploadoutline")
					.and().eq("target_id", localBookId).countOf() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void deleteByTargetId(long userId, String type, long targetId) {
		deleteBy(userId, type, "target_id", targetId);
	}

	public void deleteByParentTargetId(long userId, String type, long parentTargetId) {
		deleteBy(userId, type, "parent_target_id", parentTargetId);
	}

	private void deleteBy(long userId, String type, String column, long value) {
		try {
			for (T item : queryBuilder().where().eq("user_id", userId).and().eq("type_code", type)
					.and().eq(column, value).query()) {
				// Each row is deleted through delete(T) so that its error entries are removed as
				// well.
				delete(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** A removed item takes its recorded error with it. */
	@Override
	public int delete(T data) throws SQLException {
		// The item's error rows are deleted before the item itself.
		DatabaseHelper.getInstance().getTangYuanDatabase().getQueueErrorDao().deleteByQueueId(((WriteQueue) data).getId());
		return super.delete(data);
	}

	@Override
	public int deleteById(ID id) throws SQLException {
		// The cast requires ID to be a Number; any other id type throws ClassCastException before
		// anything is deleted.
		DatabaseHelper.getInstance().getTangYuanDatabase().getQueueErrorDao().deleteByQueueId(((Number) id).longValue());
		return super.deleteById(id);
	}
}
