/*
 * Short-lived started service that hands the updateurl extra to ApkDownloader and then stops right
 * away.
 */
package com.lordalio.module.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.module.discover.campaign.ApkDownloader;

/**
 * 下载新版本安装包（extra "updateurl"），下载完成后打开安装界面
 */
public class UpdateAppService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts a service; that case is treated as
		// having no URL.
		String url = intent == null ? null : intent.getStringExtra("updateurl");
		if (StringUtil.isNotBlank(url)) {
			// 用Application的Context，服务结束后仍能收到下载完成的广播
			new ApkDownloader(getApplicationContext()).startDownload(url);
		}
		// Stopping with startId only ends the service if no later start request has arrived.
		// START_NOT_STICKY means it is not recreated if killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
