/*
 * Singleton that starts and stops the app's background services through the application context,
 * and clears the unread counters stored on the current account. Clearing zeroes the fields, saves
 * the account through AccountManager and posts UserNoticeMessage so listeners can refresh; with no
 * current account nothing happens.
 */
package com.lordalio.module.common.service;

import android.content.Context;
import android.content.Intent;

import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.message.user.UserNoticeMessage;
import com.lordalio.module.bookshlef.FavoriteUpdateBookService;
import com.lordalio.module.push.PseudoService;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理应用的后台服务（常驻服务、收藏书籍更新），以及消息提醒数的清除
 */
public class ServiceManager {
	private static ServiceManager instance;

	public static synchronized ServiceManager getInstance() {
		if (instance == null) {
			instance = new ServiceManager();
		}
		return instance;
	}

	/**
	 * 登录用户另外同步收藏书籍的更新
	 */
	public void startAll() {
		Context context = TangYuanApp.getInstance();
		// This service starts whether or not the user is logged in.
		context.startService(new Intent(context, PseudoService.class));
		if (AccountManager.getInstance().isLoggedIn()) {
			context.startService(new Intent(context, FavoriteUpdateBookService.class));
		}
	}

	public void stopAll() {
		Context context = TangYuanApp.getInstance();
		// Both services are stopped without checking which are running; stopService on a service
		// that is not running just returns false.
		context.stopService(new Intent(context, FavoriteUpdateBookService.class));
		context.stopService(new Intent(context, PseudoService.class));
	}

	/**
	 * 用户消息（粉丝、好友、提醒）已读
	 */
	public void clearUserNoticeRemind() {
		Account account = AccountManager.getInstance().getCurrentAccount();
		if (account != null) {
			account.feedFunsCount = 0;
			account.feedFriendCount = 0;
			account.feedRemindCount = 0;
			// Saved before posting, so listeners that read the account see the zeroed counts.
			AccountManager.getInstance().saveAccount(account);
			EventBus.getDefault().post(new UserNoticeMessage());
		}
	}

	/**
	 * 系统通知已读
	 */
	public void clearSystemNoticeRemind() {
		Account account = AccountManager.getInstance().getCurrentAccount();
		if (account != null) {
			account.feedSystemRemindCount = 0;
			AccountManager.getInstance().saveAccount(account);
			EventBus.getDefault().post(new UserNoticeMessage());
		}
	}
}
