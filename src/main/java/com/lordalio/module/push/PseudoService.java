/*
 * Started service with no binding. Ordinary starts return START_STICKY, so the system recreates it
 * after killing it, and a start with ACTION_STOP stops it.
 */
package com.lordalio.module.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 应用运行期间常驻的空服务，降低进程在后台被回收的几率；收到STOP动作时结束
 */
public class PseudoService extends Service {
	public static final String ACTION_STOP = "com.ixneren.gluepudding.pseudo.STOP";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_STOP.equals(intent.getAction())) {
			stopSelf();
			return START_NOT_STICKY;
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
