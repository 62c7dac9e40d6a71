/*
 * Data access for the author's local chapters, linking each local row (id, local_book_id) to its
 * server counterpart (chapter_id, book_id), where a chapter_id of 0 means there is no server link.
 * It covers sorted listings that skip trashed rows, statistics computed with raw SQL, trash
 * operations, and merging server chapters into local rows. insertOrUpdateServerChapter decides
 * between adopting the server version and flagging a conflict by comparing sync_chapter_time,
 * local_editing_flag and local_upload_flag. Multi-field writes go through updateById and
 * server-keyed writes through updateByChapterId; restoreFromTrash also queues an upload through
 * WriteQueueManager.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.ixneren.gluepudding.util.FileUtil;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lordalio.content.bean.write.WriteChapterTrash;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.content.util.BookOutlinePaths;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作者本地章节（ty_write_chapter）。local_delete 为1的章节在回收站中。
 */
@SuppressWarnings("unchecked")
public class WriteChapterDao<T, ID> extends BaseCacheDao<T, ID> {

	public WriteChapterDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	public WriteChapter findByLocalChapterId(long id) {
		return findFirst("id", id);
	}

	/**
	 * 作品的全部章节（含回收站中的）
	 */
	public List<WriteChapter> findByLocalBookId(long localBookId) {
		try {
			return (List<WriteChapter>) queryBuilder().where().eq("local_book_id", localBookId).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<WriteChapter>();
		}
	}

	/**
	 * 作品不在回收站的章节，按 order_value 排序
	 */
	public List<WriteChapter> findSortedChapterByLocalBookId(long localBookId, boolean ascending) {
		// A limit of 0 means no limit, because the overload applies a limit only when it is above
		// 0.
		return findSortedChapterByLocalBookId(localBookId, ascending, 0);
	}

	/**
	 * limit 大于0时最多返回 limit 章
	 */
	public List<WriteChapter> findSortedChapterByLocalBookId(long localBookId, boolean ascending, int limit) {
		try {
			QueryBuilder<T, ID> builder = queryBuilder();
			builder.where().eq("local_book_id", localBookId).and().eq("local_delete", 0);
			// id breaks ties in the same direction, so chapters that share an order_value keep a
			// fixed order.
			builder.orderBy("order_value", ascending).orderBy("id", ascending);
			if (limit > 0) {
				builder.limit((long) limit);
			}
			return (List<WriteChapter>) builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<WriteChapter>();
		}
	}

	/**
	 * 服务端章节id在 ids（逗号分隔）中的本地章节
	 */
	public List<WriteChapter> findByDeleteId(String ids) {
		List<Long> chapterIds = new ArrayList<Long>();
		// Blank pieces are skipped, so "12,,15," yields [12, 15]; a piece that isn't numeric
		// throws NumberFormatException from parseLong.
		for (String id : ids.split(",")) {
			if (id.trim().length() > 0) {
				chapterIds.add(Long.parseLong(id.trim()));
			}
		}
		try {
			return (List<WriteChapter>) queryBuilder().where().in("chapter_id", chapterIds).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<WriteChapter>();
		}
	}

	/**
	 * 服务端作品 bookId 下已上传且不在回收站的章节的服务端id，逗号分隔
	 */
	public String findCheckDeleteChapterIDsByBookId(long bookId) {
		StringBuilder ids = new StringBuilder();
		try {
			QueryBuilder<T, ID> builder = queryBuilder();
			// chapter_id > 0 keeps only the chapters linked to the server.
			builder.where().eq("book_id", bookId).and().gt("chapter_id", 0).and().eq("local_delete", 0);
			for (T item : builder.query()) {
				// A comma goes only between ids: chapters 7 and 9 give "7,9", and no match gives
				// an empty string.
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(((WriteChapter) item).getChapter_id());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ids.toString();
	}

	/**
	 * 回收站中的章节（当前用户的作品），最近修改的在前
	 */
	public List<WriteChapterTrash> findAllTrash() {
		List<WriteChapterTrash> trash = new ArrayList<WriteChapterTrash>();
		try {
			// The join limits the trash to books by the current user; each row arrives as strings
			// in select order and is read by index below.
			GenericRawResults<String[]> rows = queryRaw(
					"select c.id, c.local_book_id, c.title, c.word_count, c.image_count, b.name"
							+ " from ty_write_chapter c join ty_write_book b on c.local_book_id = b.id"
							+ " where c.local_delete = 1 and b.author_id = ? order by c.local_update_time desc",
					String.valueOf(AccountManager.getInstance().getUserId()));
			for (String[] row : rows) {
				// The counts go through parseInt, so a null count becomes 0.
				trash.add(new WriteChapterTrash(Long.parseLong(row[0]), Long.parseLong(row[1]), row[2],
						parseInt(row[3]), parseInt(row[4]), row[5]));
			}
			// Closing releases the database resources that the raw result holds.
			rows.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return trash;
	}

	/**
	 * 各作品（本地id）不在回收站的章节数
	 */
	public Map<String, String> getChapterCounts() {
		// Keys and values are the query's raw strings: book 3 with 5 live chapters maps "3" to
		// "5", and books with no live chapters are absent.
		Map<String, String> counts = new HashMap<String, String>();
		try {
			GenericRawResults<String[]> rows = queryRaw(
					"select local_book_id, count(*) from ty_write_chapter where local_delete = 0 group by local_book_id");
			for (String[] row : rows) {
				counts.put(row[0], row[1]);
			}
			rows.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return counts;
	}

	/**
	 * 作品不在回收站的章节的总字数与总图片数
	 */
	public List<Long> getBookWordAndImageCount(long localBookId) {
		List<Long> stat = new ArrayList<Long>();
		long words = 0;
		long images = 0;
		try {
			String[] row = queryRaw("select sum(word_count), sum(image_count) from ty_write_chapter"
					+ " where local_book_id = ? and local_delete = 0", String.valueOf(localBookId)).getFirstResult();
			// sum() over no rows gives null columns, which parseInt turns into 0, so an empty book
			// reports 0 words and 0 images.
			if (row != null) {
				words = parseInt(row[0]);
				images = parseInt(row[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list always holds two entries, words first, even when the query failed.
		stat.add(words);
		stat.add(images);
		return stat;
	}

	/**
	 * 章节内容中引用的图片文件名
	 */
	public ArrayList<String> getContentAttachList(String content) {
		return new ArrayList<String>(BookOutlinePaths.parseImageNames(content));
	}

	/**
	 * 服务端章节写入本地：按服务端章节id对应本地记录。已有记录保留本地的编辑状态；
	 * 服务端内容比本地新时，本地无未上传修改则标记需重新下载，否则标记冲突。
	 */
	public void insertOrUpdateServerChapter(WriteChapter chapter) {
		if (chapter == null) {
			return;
		}
		try {
			// The server chapter_id is the match key. With no local row, the server copy is stored
			// as already synced: upload flag 1, download flag 0, and sync time equal to its
			// modify_time.
			WriteChapter local = findFirst("chapter_id", chapter.getChapter_id());
			if (local == null) {
				chapter.setLocal_download_flag(0);
				chapter.setLocal_upload_flag(1);
				chapter.setSync_chapter_time(chapter.getModify_time());
				if (chapter.getLocal_update_time() == 0) {
					chapter.setLocal_update_time(chapter.getModify_time());
				}
				create((T) chapter);
				return;
			}
			// The local id and the device-side fields are copied onto the incoming object so
			// update() overwrites the row without losing its editing, upload, trash and conflict
			// state; client_id keeps the local value unless it is null, and lastetag prefers the
			// server value.
			chapter.setId(local.getId());
			chapter.setLocal_book_id(local.getLocal_book_id());
			chapter.setClient_id(local.getClient_id() == null ? chapter.getClient_id() : local.getClient_id());
			chapter.setAttachments(local.getAttachments());
			chapter.setEtag(local.getEtag());
			chapter.setLastetag(chapter.getLastetag() == null ? local.getLastetag() : chapter.getLastetag());
			chapter.setLocal_editing_flag(local.getLocal_editing_flag());
			chapter.setLocal_upload_flag(local.getLocal_upload_flag());
			chapter.setLocal_publish_status(local.getLocal_publish_status());
			chapter.setLocal_delete(local.getLocal_delete());
			chapter.setLocal_update_time(local.getLocal_update_time());
			chapter.setSync_chapter_time(local.getSync_chapter_time());
			chapter.setLocal_download_flag(local.getLocal_download_flag());
			chapter.setConflict_status(local.getConflict_status());
			// Example: sync_chapter_time 100 and a server modify_time of 120 mean the server
			// changed since the last sync; 100 and 100 mean it didn't, and the local flags stay as
			// copied.
			boolean serverChanged = chapter.getModify_time() > local.getSync_chapter_time();
			if (serverChanged) {
				// Local content counts as changed while it is being edited or while the upload
				// flag is not 1.
				boolean localChanged = local.getLocal_editing_flag() == 1 || local.getLocal_upload_flag() != 1;
				if (localChanged) {
					// On conflict, the local title and counts are kept and sync_chapter_time keeps
					// its local value, so the next merge compares against that same value again.
					chapter.setConflict_status(WriteChapter.CONFLICT_OTHERDEVICEUPDTAE);
					chapter.setTitle(local.getTitle());
					chapter.setWord_count(local.getWord_count());
					chapter.setImage_count(local.getImage_count());
				} else {
					// With no local changes, the row takes the server version: download flag 0,
					// and the sync time advances to modify_time.
					chapter.setLocal_download_flag(0);
					chapter.setSync_chapter_time(chapter.getModify_time());
				}
			}
			update((T) chapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void insertOrUpdateServerChapterList(List<WriteChapter> chapters) {
		// A null list is treated as empty; each chapter is merged separately, with its own lookup
		// and write.
		for (int i = 0; chapters != null && i < chapters.size(); i++) {
			insertOrUpdateServerChapter(chapters.get(i));
		}
	}

	/**
	 * 放入回收站。serverDeleted 为true表示服务端已无该章节，去掉与服务端的关联。
	 */
	public void moveToTrash(long id, boolean serverDeleted) {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("local_delete", 1);
		// The time is in seconds, the same unit used by the other local_update_time writes in this
		// class.
		fields.put("local_update_time", System.currentTimeMillis() / 1000);
		if (serverDeleted) {
			// A chapter_id of 0 drops the server link, so findCheckDeleteChapterIDsByBookId stops
			// listing this chapter.
			fields.put("chapter_id", 0);
			fields.put("published", 0);
		}
		updateById(id, fields);
	}

	/**
	 * 从回收站还原：作为新章节重新上传
	 */
	public void restoreFromTrash(long localChapterId, long localBookId) {
		WriteChapter chapter = findByLocalChapterId(localChapterId);
		// Returns silently when the chapter is missing or belongs to another book.
		if (chapter == null || chapter.getLocal_book_id() != localBookId) {
			return;
		}
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("local_delete", 0);
		// Clearing chapter_id and the upload flag makes the chapter look as if it was never
		// uploaded before the create is queued.
		fields.put("chapter_id", 0);
		fields.put("published", 0);
		fields.put("local_upload_flag", 0);
		fields.put("local_publish_status", 1);
		fields.put("local_update_time", System.currentTimeMillis() / 1000);
		updateById(localChapterId, fields);
		// paramUpload is called on the object read before the update, so it sees the values the
		// row held then, not the reset ones.
		WriteQueueManager.getInstance().pushCreateChapter(localChapterId, chapter.paramUpload());
	}

	/**
	 * 从回收站永久删除：删除记录和章节文件夹
	 */
	public void deleteFromTrash(long localChapterId, long localBookId) {
		deleteLocalChapterId(localChapterId);
		// The folder path is computed from the two ids alone, so deleting the row first does not
		// lose it.
		FileUtil.deleteFiles(new File(BookOutlinePaths.getContentDir(localChapterId, localBookId)));
	}

	/**
	 * 删除本地章节记录（服务端没有的章节）
	 */
	public void deleteLocalChapterId(long id) {
		try {
			deleteBuilderWhere("id", id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteByLocalBookId(long localBookId) {
		try {
			// Removes every chapter of the book, trashed ones included.
			deleteBuilderWhere("local_book_id", localBookId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 服务端已删除但本地有修改：保留本地章节，去掉与服务端的关联并标记冲突
	 */
	public void networkDeleteAndLocalEdit(long id) {
		// Unlike moveToTrash, local_delete stays as it is and the upload flag drops to 0, so the
		// chapter stays visible as an unsent local chapter carrying the other-device-delete
		// conflict.
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("chapter_id", 0);
		fields.put("published", 0);
		fields.put("local_upload_flag", 0);
		fields.put("conflict_status", WriteChapter.CONFLICT_OTHERDEVICEDELETE);
		updateById(id, fields);
	}

	public void updateChapterWord(long id, int wordCount, int imageCount) {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("word_count", wordCount);
		fields.put("image_count", imageCount);
		updateById(id, fields);
	}

	public void updateChpaterTitle(long id, String title) {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("title", title);
		updateById(id, fields);
	}

	/**
	 * 按服务端章节id更新排序值
	 */
	public void updateOrderValueForTimeView(long chapterId, double orderValue) {
		// Keyed by server chapter_id, unlike the setters here that take a local id.
		updateByChapterId(chapterId, "order_value", orderValue);
	}

	/**
	 * 按服务端章节id更新定时发布时间（秒），0表示取消定时
	 */
	public void updateTimingPublishTime(long chapterId, int cronReleaseTime) {
		updateByChapterId(chapterId, "cron_release_time_value", cronReleaseTime);
	}

	public void updatePublishTime(long id, long publishTime) {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("publish_time_value", publishTime);
		updateById(id, fields);
	}

	/**
	 * 发布成功：已发布、无未发布的修改、无定时
	 */
	public void updatePublishSuccess(long id) {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("published", 1);
		// Zero for local_publish_status and cron_release_time_value records that there are no
		// unpublished changes and no schedule.
		fields.put("local_publish_status", 0);
		fields.put("cron_release_time_value", 0);
		updateById(id, fields);
	}

	/**
	 * 更新满足 where 条件的记录的多个字段，返回更新的行数
	 */
	public int updateData(Map<String, Object> fields, String where) {
		try {
			UpdateBuilder<T, ID> builder = updateBuilder();
			for (Map.Entry<String, Object> field : fields.entrySet()) {
				builder.updateColumnValue(field.getKey(), field.getValue());
			}
			// The where string is inserted as raw SQL, so callers must pass a complete and valid
			// condition.
			builder.where().raw(where);
			return builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * All fields go into one UPDATE, so they change together; an id with no row changes nothing.
	 */
	private void updateById(long id, Map<String, Object> fields) {
		try {
			UpdateBuilder<T, ID> builder = updateBuilder();
			for (Map.Entry<String, Object> field : fields.entrySet()) {
				builder.updateColumnValue(field.getKey(), field.getValue());
			}
			builder.where().eq("id", id);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void updateByChapterId(long chapterId, String column, Object value) {
		try {
			UpdateBuilder<T, ID> builder = updateBuilder();
			builder.updateColumnValue(column, value);
			builder.where().eq("chapter_id", chapterId);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws instead of printing so that each caller handles the failure itself.
	 */
	private void deleteBuilderWhere(String column, Object value) throws SQLException {
		DeleteBuilder<T, ID> builder = deleteBuilder();
		builder.where().eq(column, value);
		builder.delete();
	}

	private WriteChapter findFirst(String column, Object value) {
		try {
			return (WriteChapter) queryBuilder().where().eq(column, value).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * null maps to 0, which covers SQL NULL from sum(); a non-numeric string throws
	 * NumberFormatException.
	 */
	private static int parseInt(String value) {
		return value == null ? 0 : Integer.parseInt(value);
	}
}
