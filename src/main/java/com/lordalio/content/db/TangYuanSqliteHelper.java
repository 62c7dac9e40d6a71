/*
 * Opens tangyuan.db with ORMLite and hands out typed DAOs. onCreate and onUpgrade both walk
 * TABLES, so a class left out of that array gets no table yet can still get a DAO whose queries
 * find no table. Each getter calls dao() with the table class; the DAO type comes from that
 * class's annotation, not from the getter.
 */
package com.lordalio.content.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.dao.BookPumpKinDao;
import com.lordalio.content.db.dao.CookieDao;
import com.lordalio.content.db.dao.ReadBookDao;
import com.lordalio.content.db.dao.ReadChapterDao;
import com.lordalio.content.db.dao.ReadHistoryDao;
import com.lordalio.content.db.dao.ReadSceneDao;
import com.lordalio.content.db.dao.ReadStoryDao;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.dao.WriteDialogDao;
import com.lordalio.content.db.dao.WriteSceneDao;
import com.lordalio.content.db.dao.WriteHistoryDao;
import com.lordalio.content.db.dao.WriteQueueDao;
import com.lordalio.content.db.dao.WriteQueueErrorDao;
import com.lordalio.content.db.dao.WriteRoleDao;
import com.lordalio.content.db.dao.WriteStoryDao;
import com.lordalio.content.db.model.WriteHistory;
import com.lordalio.content.db.model.ReadDialog;
import com.lordalio.content.db.model.WriteDialog;
import com.lordalio.content.db.model.WriteRole;
import com.lordalio.content.db.model.WriteQueueError;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.ChatMsg;
import com.lordalio.content.db.model.LocalCookie;
import com.lordalio.content.db.model.ReadHistory;
import com.lordalio.content.db.model.ReadScene;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.db.model.WriteStory;

import java.sql.SQLException;

/**
 * 应用的本地数据库。TABLES 列出所有ORMLite表：新的表加入 TABLES，并在下面加一个取DAO的方法。
 * 升级时没有迁移，表被删除后重建。
 */
public class TangYuanSqliteHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "tangyuan.db";
	/**
	 * Raising this number makes Android call onUpgrade on devices that hold an older file, which
	 * drops every table in TABLES and loses all local data.
	 */
	private static final int DATABASE_VERSION = 1;

	static final Class<?>[] TABLES = {
			ReadBook.class, ReadChapter.class, BookPumpKin.class, ChatMsg.class, LocalCookie.class,
			ReadStory.class, ReadScene.class, ReadHistory.class,
			WriteBook.class, WriteChapter.class, WriteQueue.class, WriteStory.class, WriteScene.class,
			WriteQueueError.class, WriteHistory.class,
			ReadDialog.class, WriteDialog.class, WriteRole.class,
	};

	public TangYuanSqliteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				// createTableIfNotExists lets this loop run again over existing tables without
				// error, as onUpgrade does after dropping them.
				TableUtils.createTableIfNotExists(connectionSource, DatabaseTableConfig.fromClass(connectionSource, table));
			}
		} catch (SQLException e) {
			// The SQLException is rethrown unchecked, so opening the database fails here instead
			// of continuing.
			throw new IllegalStateException("创建数据库表失败", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// The final true tells ORMLite to ignore errors, so a table that does not exist in
				// the old file does not stop the loop.
				TableUtils.dropTable(connectionSource, DatabaseTableConfig.fromClass(connectionSource, table), true);
			}
		} catch (SQLException e) {
			throw new IllegalStateException("升级数据库失败", e);
		}
		onCreate(database, connectionSource);
	}

	/**
	 * 按表的 @DatabaseTable(daoClass) 建DAO，DAO类有 (ConnectionSource, DatabaseTableConfig) 构造方法
	 */
	@SuppressWarnings("unchecked")
	private <D> D dao(Class<?> table) {
		try {
			ConnectionSource source = getConnectionSource();
			// D is inferred from the caller's return type and this cast is unchecked. If a table's
			// annotated daoClass does not match the getter's declared type, the ClassCastException
			// appears in the getter, not here.
			return (D) DaoManager.createDao(source, DatabaseTableConfig.fromClass(source, table));
		} catch (SQLException e) {
			// Wrapping the checked SQLException lets every getter be called without try/catch, and
			// the message names the table class.
			throw new IllegalStateException("打开数据表失败：" + table.getSimpleName(), e);
		}
	}

	public ReadBookDao getBookInfoDao() {
		return dao(ReadBook.class);
	}

	public ReadChapterDao getReadChapterDao() {
		return dao(ReadChapter.class);
	}

	public BookPumpKinDao getBookPumpKinDao() {
		return dao(BookPumpKin.class);
	}

	/**
	 * CookieDao is generic, so this getter states its type parameters: LocalCookie rows keyed by
	 * String.
	 */
	public CookieDao<LocalCookie, String> getCookieDao() {
		return dao(LocalCookie.class);
	}

	public ReadStoryDao getReadStoryDao() {
		return dao(ReadStory.class);
	}

	public ReadSceneDao getReadSceneDao() {
		return dao(ReadScene.class);
	}

	public ReadHistoryDao getReadHistoryDao() {
		return dao(ReadHistory.class);
	}

	/**
	 * WriteBookDao and the other write-side DAOs below are likewise generic over their entity and
	 * an Integer key.
	 */
	public WriteBookDao<WriteBook, Integer> getBookAuthorDao() {
		return dao(WriteBook.class);
	}

	public WriteChapterDao<WriteChapter, Integer> getChapterAuthorDao() {
		return dao(WriteChapter.class);
	}

	public WriteSceneDao getWriteSceneDao() {
		return dao(WriteScene.class);
	}

	public WriteQueueDao<WriteQueue, Integer> getQueueDao() {
		return dao(WriteQueue.class);
	}

	public WriteQueueErrorDao<WriteQueueError, Integer> getQueueErrorDao() {
		return dao(WriteQueueError.class);
	}

	public WriteStoryDao<WriteStory, Integer> getWriteStoryDao() {
		return dao(WriteStory.class);
	}

	public WriteHistoryDao<WriteHistory, Integer> getWriteHistoryDao() {
		return dao(WriteHistory.class);
	}

	public WriteDialogDao getWriteDialogDao() {
		return dao(WriteDialog.class);
	}

	public WriteRoleDao getWriteRoleDao() {
		return dao(WriteRole.class);
	}
}
