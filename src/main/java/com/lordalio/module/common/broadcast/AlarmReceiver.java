/*
 * Turns a broadcast that carries the reactivation action and a non-empty text extra into one
 * notification; tapping it opens FlashActivity in a new task. A broadcast with any other action,
 * or without text, is ignored.
 */
package com.lordalio.module.common.broadcast;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.col.shenqi.R;
import com.lordalio.module.portlet.FlashActivity;

/**
 * 定时提醒：作品多日未更新时（发布后第7、14、28天）提醒作者回来写作，点开进入应用
 */
public class AlarmReceiver extends BroadcastReceiver {

	public static final String ACTION_REACTIVE_BOOK_PUBLISH = "com.lordalio.alarm.reactive.book.publish";

	@Override
	public void onReceive(Context context, Intent intent) {
		String text = intent.getStringExtra("reactive_book_publish_notification_text");
		// Both checks are needed: a matching action with empty text would post a blank
		// notification.
		if (!ACTION_REACTIVE_BOOK_PUBLISH.equals(intent.getAction()) || TextUtils.isEmpty(text)) {
			return;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			// From API 26 a notification must belong to a channel. Creating one with an id that
			// already exists does not add a duplicate, so doing this on every broadcast is
			// harmless.
			nm.createNotificationChannel(new NotificationChannel("tangyuanid", "tangyuan", NotificationManager.IMPORTANCE_HIGH));
		}
		Intent open = new Intent(context, FlashActivity.class);
		// Starting an activity from a receiver's context requires a new task.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT reuses an existing pending intent with request code 0 and refreshes
		// its extras; FLAG_IMMUTABLE keeps the receiving side from changing it.
		PendingIntent pi = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "tangyuanid")
				.setSmallIcon(R.mipmap.ic_app_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setContentIntent(pi)
				.setAutoCancel(true);
		// The id is fixed from the action's hash, so a newer reminder replaces the earlier one
		// instead of stacking.
		nm.notify(ACTION_REACTIVE_BOOK_PUBLISH.hashCode(), builder.build());
	}
}
