/*
 * Data access for the author's local books: lookups by local or server id, per-user listings that
 * skip rows marked local_delete, single-column updates, and merging of books fetched from the
 * server. The current user's id is read from AccountManager each time a query needs it. Most
 * single-field setters go through the private updateColumn, which issues an UPDATE by local id,
 * and the id lookups go through findFirst. SQL errors are printed and replaced by null, an empty
 * list, 0 or a no-op, so no SQLException reaches callers.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.ixneren.gluepudding.util.FileUtil;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.manager.AccountManager;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 作者本地书籍（ty_write_book）
 */
@SuppressWarnings("unchecked")
public class WriteBookDao<T, ID> extends BaseCacheDao<T, ID> {

	public WriteBookDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	public WriteBook findByLocalBookId(long id) {
		return findFirst("id", id);
	}

	/**
	 * 按服务端书籍id查找
	 */
	public WriteBook findByBookId(long bookId) {
		return findFirst("book_id", bookId);
	}

	/**
	 * 当前用户未删除的作品，最近修改的在前
	 */
	public List<WriteBook> findMyWritingBooks() {
		try {
			QueryBuilder<T, ID> builder = queryBuilder();
			// local_delete 0 leaves out books the user deleted locally; the unchecked cast below
			// assumes T is WriteBook.
			builder.where().eq("author_id", AccountManager.getInstance().getUserId()).and().eq("local_delete", 0);
			// Descending id is the tie-break, so two books with the same local_update_time keep a
			// fixed order.
			builder.orderBy("local_update_time", false).orderBy("id", false);
			return (List<WriteBook>) builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<WriteBook>();
		}
	}

	/**
	 * 当前用户最近修改的limit本作品
	 */
	public List<WriteBook> findRecentlyUpdatedBooks(long limit) {
		try {
			QueryBuilder<T, ID> builder = queryBuilder();
			builder.where().eq("author_id", AccountManager.getInstance().getUserId()).and().eq("local_delete", 0);
			// limit caps the number of rows; for example, limit 3 returns the three books with the
			// largest local_update_time.
			builder.orderBy("local_update_time", false).limit(limit);
			return (List<WriteBook>) builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<WriteBook>();
		}
	}

	/**
	 * 以 name 开头的本地作品（用于生成“某某的作品N”）
	 */
	public List<WriteBook> findBooksByNamePrefix(String name) {
		try {
			QueryBuilder<T, ID> builder = queryBuilder();
			// The name becomes a LIKE pattern ending in %, and the query matches books of any
			// author, including rows with local_delete set.
			builder.where().like("name", name + "%");
			return (List<WriteBook>) builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<WriteBook>();
		}
	}

	/**
	 * 当前用户的代表作，没有时返回null
	 */
	public WriteBook getMagnumOpus() {
		try {
			QueryBuilder<T, ID> builder = queryBuilder();
			builder.where().eq("author_id", AccountManager.getInstance().getUserId()).and().eq("magnum_opus_flag", true);
			return (WriteBook) builder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 设置代表作：一个作者只有一部代表作，设为代表作时其它作品的标志清除
	 */
	public void setMagnumOpus(long id, boolean magnumOpus) {
		try {
			if (magnumOpus) {
				// Clearing the flag on every book of the current user before setting it keeps at
				// most one magnum opus per author; passing false changes only the given book.
				UpdateBuilder<T, ID> clear = updateBuilder();
				clear.updateColumnValue("magnum_opus_flag", false);
				clear.where().eq("author_id", AccountManager.getInstance().getUserId());
				clear.update();
			}
			updateColumn(id, "magnum_opus_flag", magnumOpus);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public String getBookTags(long id) {
		WriteBook book = findByLocalBookId(id);
		// A missing book yields an empty string instead of null.
		return book == null ? "" : book.getTag_words();
	}

	/**
	 * 新建的本地书籍：插入后 book 得到本地id；作者未设置时记为当前用户
	 */
	public void insertOrUpdateLocalBook(WriteBook book) {
		try {
			// An author_id of 0 means none was set.
			if (book.getAuthor_id() == 0) {
				book.setAuthor_id(AccountManager.getInstance().getUserId());
			}
			// createOrUpdate inserts when no row exists for the book's id and updates that row
			// otherwise.
			createOrUpdate((T) book);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 服务端书籍写入本地：按 book_id 对应本地记录，更新时保留本地才有的字段
	 */
	public void insertOrUpdateServerBook(WriteBook book) {
		if (book == null) {
			return;
		}
		try {
			// The server book_id is the match key, so repeated syncs of one book update the same
			// local row.
			WriteBook local = findByBookId(book.getBook_id());
			if (local == null) {
				book.setAuthor_id(book.getAuthor_id() == 0 ? AccountManager.getInstance().getUserId() : book.getAuthor_id());
				// The local timestamps fall back to the server create and modify times only when
				// they are unset (0).
				if (book.getLocal_create_time() == 0) {
					book.setLocal_create_time(book.getCreate_time());
				}
				if (book.getLocal_update_time() == 0) {
					book.setLocal_update_time(book.getModify_time());
				}
				create((T) book);
			} else {
				// Reusing the local id makes update() overwrite the existing row instead of adding
				// a duplicate; the following lines copy fields kept only on the device so the
				// server copy cannot reset them.
				book.setId(local.getId());
				if (book.getAuthor_id() == 0) {
					book.setAuthor_id(local.getAuthor_id());
				}
				book.setLocal_create_time(local.getLocal_create_time());
				// Example: local_update_time 500 with a server modify_time of 450 keeps 500, while
				// a server modify_time of 600 moves it to 600.
				book.setLocal_update_time(Math.max(local.getLocal_update_time(), book.getModify_time()));
				book.setLocal_draft_count(local.getLocal_draft_count());
				book.setSync_chapter_time(local.getSync_chapter_time());
				book.setLocal_delete(local.getLocal_delete());
				update((T) book);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * completely为false时只标记本地删除；为true时删除记录和作品文件夹
	 */
	public void deleteBook(long id, boolean completely) {
		try {
			if (completely) {
				// The book is read before its row is deleted because the folder path comes from
				// the record.
				WriteBook book = findByLocalBookId(id);
				deleteById((ID) Long.valueOf(id));
				if (book != null) {
					FileUtil.deleteFiles(new File(book.getLocalBookPath()));
				}
			} else {
				// Soft delete: the row stays, and the listings that require local_delete = 0 stop
				// returning it.
				updateColumn(id, "local_delete", 1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateBookName(long id, String name) {
		updateColumn(id, "name", name);
	}

	public void updateSummary(long id, String summary) {
		updateColumn(id, "summary", summary);
	}

	public void updateTagWords(long id, String tagWords) {
		updateColumn(id, "tag_words", tagWords);
	}

	public void updateFinished(long id, int finished) {
		updateColumn(id, "finished", finished);
	}

	public void updatePubliced(long id, int publiced) {
		updateColumn(id, "publiced", publiced);
	}

	public void updateLocalUpdateTime(long id, long time) {
		updateColumn(id, "local_update_time", time);
	}

	/**
	 * 按服务端书籍id更新章节排序方式
	 */
	public void updateBookChapterOrderType(long bookId, int orderType) {
		try {
			UpdateBuilder<T, ID> builder = updateBuilder();
			builder.updateColumnValue("order_type", orderType);
			builder.where().eq("book_id", bookId);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新统计作品的本地草稿数（未发布且不在回收站的章节）
	 */
	public void updateBookDraftCount(long id) {
		try {
			// Counts rows in ty_write_chapter, so this depends on that table's columns; the count
			// is narrowed to int when stored.
			long count = queryRawValue("select count(*) from ty_write_chapter where local_book_id = ? and published = 0 and local_delete = 0",
					String.valueOf(id));
			updateColumn(id, "local_draft_count", (int) count);
		} catch (SQLException e) {
			e.printStackTrace();
		}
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

	private WriteBook findFirst(String column, Object value) {
		try {
			// The cast assumes T is WriteBook; null means no match or a failed query.
			return (WriteBook) queryBuilder().where().eq(column, value).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void updateColumn(long id, String column, Object value) {
		try {
			UpdateBuilder<T, ID> builder = updateBuilder();
			builder.updateColumnValue(column, value);
			// A local id with no row updates nothing and raises no error.
			builder.where().eq("id", id);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
