/*
 * Runs the push background work as an Android service driven by intent actions. START sets up a
 * repeating one-minute heartbeat alarm aimed back at this service, starts the LeanCloud push
 * service and saves the current installation. HEARTBEAT repeats that setup only while it has not
 * yet succeeded, and STOP ends the service. The started flag lets a successful setup happen once
 * per service instance until onDestroy clears it.
 */
package com.ixneren.gluepudding.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import cn.leancloud.AVInstallation;

public class PushService extends Service {

    public static final String ACTION_START = "com.ixneren.gluepudding.push.START";
    public static final String ACTION_STOP = "com.ixneren.gluepudding.push.STOP";
    public static final String ACTION_HEARTBEAT = "com.ixneren.gluepudding.push.HEARTBEAT";

    public boolean started = false;

    private synchronized void setupService() {
        // Together with synchronized, the flag keeps overlapping calls from setting up twice.
        if (started)
            return;
        Context context = PushCore.shared().getApplicationContext();

        try {
            // Repeating heartbeat with a 1 minute interval
            Intent heartbeatIntent = new Intent(context, PushService.class);
            heartbeatIntent.setAction(ACTION_HEARTBEAT);
            // Request code 0 and an identical intent give the same PendingIntent every time, so
            // setRepeating replaces the earlier alarm instead of adding another.
            PendingIntent pendingHeartbeatIntent = PendingIntent.getService(context, 0, heartbeatIntent, 0);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME_WAKEUP wakes the device; the first heartbeat comes 60 000 ms from
            // now, then every 60 000 ms.
            alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60 * 1000, 60 * 1000,
                    pendingHeartbeatIntent);

            // 初始化 AVOSCloud push
            Intent cloudPushServiceIntent = new Intent(context, cn.leancloud.push.PushService.class);
            context.startService(cloudPushServiceIntent);
            AVInstallation.getCurrentInstallation().saveInBackground();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure started stays false, so a later START or HEARTBEAT retries setup.
            stopSelf();
            return;
        }

        started = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Clearing the flag lets a new instance started by a later START or HEARTBEAT run setup
        // again.
        this.started = false;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d("PushService", "Push Service started with intent=" + intent);

        // Checked first because setupService reads PushCore's application context.
        if (!PushCore.shared().isInited()) {
            throw new IllegalStateException("PushCore.init() must be called every time Application.onCreate() is invoked.");
        }

        super.onStart(intent, startId);

        if (intent == null || intent.getAction() == null) {
            Log.w("PushService", "Attempted to start service with null intent or action.");
            return;
        }

        String action = intent.getAction();

        if (action.equals(ACTION_STOP)) {
            // STOP before a successful setup leaves the service running.
            if (this.started)
                this.stopSelf();
        } else if (action.equals(ACTION_START)) {
            setupService();
        } else if (action.equals(ACTION_HEARTBEAT)) {
            if (!this.started)
                setupService();
        } else {
            Log.w("PushService", "Unknown action: " + intent.getAction());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("TrafficService", "startCommand");
        // The default onStartCommand calls onStart, which handles the action.
        return super.onStartCommand(intent, START_STICKY, startId);
    }
}
