/*
 * Runs the deferred startup work once the splash screen has permission. It initialises the app
 * synchronously on the calling thread, then starts a background thread for cache cleaning. Each
 * call to start launches a new cleaner thread, while init itself runs at most once.
 */
package com.lordalio.application;

import com.lordalio.module.common.task.CacheCleaner;

/**
 * 闪屏页取得权限后的启动工作：初始化应用，后台清理过期的广告和轮播图缓存
 */
public class AppBootstrap {
	private static final AppBootstrap instance = new AppBootstrap();

	public static AppBootstrap getInstance() {
		return instance;
	}

	public void start() {
		TangYuanApp app = TangYuanApp.getInstance();
		if (!app.isInitialized()) {
			app.init();
		}
		// The cleaning runs off the calling thread, so start returns right after init.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CacheCleaner.getInstance().clearCache();
			}
		}, "cache-cleaner").start();
	}
}
