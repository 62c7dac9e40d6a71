/*
 * A broadcast receiver that handles two actions. For a LeanCloud push it makes sure the push
 * module is set up, then passes the payload string to PushManager. For an opened notification it
 * starts HomeActivity with the push target taken from the intent. setup is also public, so
 * application start-up can run it.
 */
package com.lordalio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixneren.gluepudding.push.PushCore;
import com.ixneren.gluepudding.push.PushManager;
import com.ixneren.gluepudding.push.PushMessage;
import com.lordalio.module.portlet.HomeActivity;

/**
 * 接收推送：收到LeanCloud推送时显示通知；点击通知时打开首页并跳转到推送的target
 */
public class PushReceiver extends BroadcastReceiver {

	/** 推送模块初始化，Application.onCreate中调用；同一个Application只初始化一次 */
	public static void setup(Context context) {
		// Setup runs only when the context PushCore holds differs from this application context,
		// so repeated calls within one application skip it.
		if (PushCore.shared().getApplicationContext() != context.getApplicationContext()) {
			PushCore.shared().init(context);
			PushManager.init();
			PushManager.getInstance().setPushMessage(new PushMessage());
			PushManager.getInstance().setIntentReceiver(PushReceiver.class);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PushManager.ACTION_LEANCLOUD_RECEIVER.equals(action)) {
			// Runs first so that PushManager is initialised before getInstance is used to deliver.
			setup(context);
			String data = intent.getStringExtra("com.avos.avoscloud.Data");
			// A broadcast without the data extra delivers nothing.
			if (data != null) {
				PushManager.getInstance().deliverPush(data);
			}
		} else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
			Intent home = new Intent(context, HomeActivity.class);
			home.putExtra("NitificationPushTarget", true);
			home.putExtra("TYP_TARGET", intent.getStringExtra("target"));
			// A receiver context is not an Activity, so NEW_TASK is required. SINGLE_TOP reuses a
			// HomeActivity already on top instead of stacking another.
			home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(home);
		}
	}
}
