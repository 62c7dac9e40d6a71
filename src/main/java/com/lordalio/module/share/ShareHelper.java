/*
 * Initialises the share client with the application context and preferences, then points it at the
 * given activity.
 */
package com.lordalio.module.share;

import android.app.Activity;

import com.ixneren.gluepudding.sharekit.ShareClient;
import com.lordalio.content.prefs.AppSharedPrefs;

/**
 * 让分享客户端在当前页面上发起分享（QQ、微博、微信的分享都需要Activity）
 */
public class ShareHelper {

	public ShareHelper(Activity activity) {
		ShareClient.init(activity.getApplicationContext(), AppSharedPrefs.getInstance());
		ShareClient.getInstance().updateContext(activity);
	}
}
