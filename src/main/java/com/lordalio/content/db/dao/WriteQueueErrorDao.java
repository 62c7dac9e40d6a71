/*
 * Keeps the latest sync failure for each write-queue item and lets the current user list or
 * discard those failures. addQueueError first calls deleteByQueueId and then creates a row built
 * by WriteQueueError.of, so a queue id has one error row as long as errors are added through it.
 * findSyncError and discardBookFailQueue take the user id from AccountManager. Discarding a book
 * deletes its error rows and its chapters' error rows, matched by bookWhere, and then the matching
 * book and chapter queue items through the queue dao. SQL failures are printed and swallowed, so
 * callers get an empty list or no effect.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.db.model.WriteQueueError;
import com.lordalio.content.manager.AccountManager;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * 同步错误：每个队列项最多一条（新的错误替换旧的），队列项执行成功或被移除时随之删除
 */
public class WriteQueueErrorDao<T, ID> extends BaseCacheDao<T, ID> {

	public WriteQueueErrorDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	@SuppressWarnings("unchecked")
	public void addQueueError(WriteQueue queue, String error, String code, boolean allowRetry) {
		try {
			// The old row is removed before the new one is created; if the delete throws, create
			// is skipped and the earlier error stays.
			deleteByQueueId(queue.getId());
			create((T) WriteQueueError.of(queue, error, code, allowRetry));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前用户的同步错误，先出错的在前
	 */
	@SuppressWarnings("unchecked")
	public List<WriteQueueError> findSyncError() {
		try {
			// Only rows whose user_id equals the account's current id are returned, so errors
			// saved under other accounts stay in the table unseen.
			return (List<WriteQueueError>) queryBuilder().orderBy("id", true).where()
					.eq("user_id", AccountManager.getInstance().getUserId()).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return Collections.emptyList();
		}
	}

	/**
	 * Unlike the other methods here, this one lets SQLException reach the caller, which is how
	 * addQueueError skips its create after a failed delete.
	 */
	public void deleteByQueueId(long queueId) throws SQLException {
		DeleteBuilder<T, ID> builder = deleteBuilder();
		builder.where().eq("queue_id", queueId);
		builder.delete();
	}

	/**
	 * 放弃一本书出错的同步：书和它的章节的错误与等待中的队列项一并删除
	 */
	public void discardBookFailQueue(long localBookId) {
		long userId = AccountManager.getInstance().getUserId();
		try {
			DeleteBuilder<T, ID> builder = deleteBuilder();
			bookWhere(builder.where(), userId, localBookId);
			builder.delete();
			// The queue items are removed only after the error rows are deleted; if that delete
			// throws, no queue item is touched.
			WriteQueueDao<WriteQueue, Integer> queueDao = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao();
			queueDao.deleteByTargetId(userId, "book", localBookId);
			queueDao.deleteByParentTargetId(userId, "chapter", localBookId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds user_id = userId AND ((type_code = 'book' AND target_id = id) OR (type_code =
	 * 'chapter' AND parent_target_id = id)); the nested eq calls must run in this argument order
	 * to combine correctly. For localBookId 7, a book error with target 7 and a chapter error with
	 * parent 7 match, but a chapter error with target 7 does not.
	 */
	@SuppressWarnings("unchecked")
	private static void bookWhere(Where where, long userId, long localBookId) throws SQLException {
		where.and(where.eq("user_id", userId),
				where.or(where.and(where.eq("type_code", "book"), where.eq("target_id", localBookId)),
						where.and(where.eq("type_code", "chapter"), where.eq("parent_target_id", localBookId))));
	}
}
