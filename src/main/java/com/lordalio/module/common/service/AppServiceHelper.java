/*
 * Lazily created singleton. After start it holds one receiver on the application context for
 * connectivity broadcasts, and reposts each one as a SysNetworkAvailableChangedMessage saying
 * whether a network is available right now.
 */
package com.lordalio.module.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.application.TangYuanApp;
import com.lordalio.message.config.SysNetworkAvailableChangedMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用级的系统监听：网络可用状态变化时发出SysNetworkAvailableChangedMessage
 */
public class AppServiceHelper {
	private static AppServiceHelper instance;
	/**
	 * Non-null once registered; start uses it as its guard.
	 */
	private BroadcastReceiver networkReceiver;

	public static synchronized AppServiceHelper getInstance() {
		if (instance == null) {
			instance = new AppServiceHelper();
		}
		return instance;
	}

	/**
	 * 重复调用只注册一次
	 */
	public synchronized void start() {
		if (networkReceiver != null) {
			return;
		}
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Availability is read again when each broadcast arrives, not taken from the
				// intent.
				EventBus.getDefault().post(new SysNetworkAvailableChangedMessage(NetworkUtil.isNetworkAvailable(context)));
			}
		};
		// Registered at runtime on the application context, because on newer Android versions
		// receivers declared in the manifest no longer get CONNECTIVITY_ACTION.
		TangYuanApp.getInstance().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
