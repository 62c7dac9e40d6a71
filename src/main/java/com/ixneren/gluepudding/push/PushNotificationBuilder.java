/*
 * Lets callers change the notification style; implementations also supply the id for each new
 * notification.
 */
package com.ixneren.gluepudding.push;

import android.app.Notification;

/**
 * 由推送内容生成通知
 */
public interface PushNotificationBuilder {
	Notification buildNotification(String title, String message);

	/** 下一条通知的id */
	int getNextId();
}
