package com.lordalio.content.db;

import com.ixneren.gluepudding.core.BaseApp;

/**
 * 持有应用唯一的数据库连接，第一次使用时在应用上下文上打开
 */
public class DatabaseHelper {

	private static DatabaseHelper instance;

	private final TangYuanSqliteHelper tangYuanDatabase;

	private DatabaseHelper() {
		tangYuanDatabase = new TangYuanSqliteHelper(BaseApp.getApp());
	}

	public static synchronized DatabaseHelper getInstance() {
		if (instance == null) {
			instance = new DatabaseHelper();
		}
		return instance;
	}

	public TangYuanSqliteHelper getTangYuanDatabase() {
		return tangYuanDatabase;
	}
}
