/*
 * A process-wide holder of one TangYuanSqliteHelper tied to the current BaseApp. Callers go
 * through getInstance() and then getTangYuanDatabase().
 */
package com.lordalio.content.db;

import com.ixneren.gluepudding.core.BaseApp;

/**
 * 持有应用唯一的数据库连接，第一次使用时在应用上下文上打开。数据库属于正在运行的应用实例，应用实例换了（如测试中）就重新打开。
 */
public class DatabaseHelper {

	private static DatabaseHelper instance;

	private final BaseApp app;
	private final TangYuanSqliteHelper tangYuanDatabase;

	private DatabaseHelper(BaseApp app) {
		this.app = app;
		tangYuanDatabase = new TangYuanSqliteHelper(app);
	}

	public static synchronized DatabaseHelper getInstance() {
		BaseApp app = BaseApp.getApp();
		// The app is compared by identity. When it differs, the old helper is closed before a new
		// one is built, so this class never keeps two helpers open on the same file at once.
		if (instance == null || instance.app != app) {
			if (instance != null) {
				instance.tangYuanDatabase.close();
			}
			instance = new DatabaseHelper(app);
		}
		return instance;
	}

	public TangYuanSqliteHelper getTangYuanDatabase() {
		return tangYuanDatabase;
	}
}
