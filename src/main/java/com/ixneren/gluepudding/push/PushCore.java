/*
 * Process-wide singleton holding the push module's application Context, which the instance getters
 * and static helpers read. init must run before anything else here is used.
 */
package com.ixneren.gluepudding.push;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 推送模块的全局状态：Application.onCreate中init后持有应用的Context
 */
public class PushCore {
	private static final PushCore instance = new PushCore();
	private Context applicationContext;

	public static PushCore shared() {
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context rather than the given one, so an Activity passed in is not
		// retained.
		applicationContext = context.getApplicationContext();
	}

	public boolean isInited() {
		return applicationContext != null;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Throws NullPointerException if called before init; isInited tells whether init has run.
	 */
	public static String getPackageName() {
		return instance.applicationContext.getPackageName();
	}

	public static PackageManager getPackageManager() {
		return instance.applicationContext.getPackageManager();
	}
}
