/*
 * Builds notifications on one fixed channel id, turns sound and vibration on according to the push
 * preferences, and hands out increasing notification ids.
 */
package com.ixneren.gluepudding.push;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;

import com.col.shenqi.R;

/**
 * 默认的通知样式：应用图标、标题、内容，点击后自动消失
 */
public class BasicPushNotificationBuilder implements PushNotificationBuilder {
	/**
	 * Starts at 1000 and grows by one per call. It is kept only in memory, so ids start at 1000
	 * again in each new instance or process.
	 */
	private int nextId = 1000;

	@Override
	public Notification buildNotification(String title, String message) {
		// PushCore.init must have run first, because the builder's context comes from it.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(PushCore.shared().getApplicationContext(), "tangyuanid")
				.setSmallIcon(R.drawable.reflesh_logo)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true);
		PushPreferences preferences = PushManager.getInstance().getPreferences();
		int defaults = 0;
		// With no preferences, both sound and vibration are on. With sound on and vibration off,
		// defaults is DEFAULT_SOUND alone.
		if (preferences == null || preferences.isSoundEnabled()) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (preferences == null || preferences.isVibrateEnabled()) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		builder.setDefaults(defaults);
		return builder.build();
	}

	/**
	 * synchronized so two threads never receive the same id.
	 */
	@Override
	public synchronized int getNextId() {
		return nextId++;
	}
}
