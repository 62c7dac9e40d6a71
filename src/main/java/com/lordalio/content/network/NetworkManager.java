/*
 * Answers connectivity questions for the app-wide context held by BaseApp, passing each check to
 * NetworkUtil. The shared instance has no state.
 */
package com.lordalio.content.network;

import android.content.Context;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.NetworkUtil;

/**
 * 当前网络状态（按应用上下文查询）
 */
public class NetworkManager {

	private static NetworkManager instance;

	public static synchronized NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	/**
	 * Uses the application context, so callers need no Context of their own.
	 */
	public boolean isNetworkAvailable() {
		return detectNetworkIsAvailable(BaseApp.getApp());
	}

	public boolean detectNetworkIsAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	/**
	 * 当前是否使用Wi-Fi网络
	 */
	public boolean isUseWifiNetwork() {
		return NetworkUtil.isWiFiActive(BaseApp.getApp());
	}
}
