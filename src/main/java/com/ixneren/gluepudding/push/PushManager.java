/*
 * Holds the app's push settings in one eagerly created instance and turns push data into system
 * notifications. init needs PushCore to be initialised first; it installs default preferences and
 * a BasicPushNotificationBuilder, then starts PushService. deliverPush hands a message to the
 * PushMessage set through setPushMessage. The static buildAndDisplayNotification builds a
 * notification with the current builder and wires its open and delete actions as broadcasts to the
 * receiver class set through setIntentReceiver. PushBackgroudReceiver uses the same action names
 * and the startService and stopService helpers.
 */
package com.ixneren.gluepudding.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.leancloud.AVInstallation;

import com.col.shenqi.R;

public class PushManager {

    /**
     * PushIntents
     */
    public static final String ACTION_LEANCLOUD_RECEIVER = "com.lordalio.PushReceiver";
    /**
     * The PROXY actions are the ones PushBackgroudReceiver listens for. It re-sends them under
     * ACTION_NOTIFICATION_OPENED or ACTION_NOTIFICATION_DELETE, which are also the actions of the
     * pending intents built below.
     */
    public static final String ACTION_NOTIFICATION_OPENED_PROXY = "com.ixneren.gluepudding.push.NOTIFICATION_OPENED_PROXY";
    public static final String ACTION_NOTIFICATION_DELETE_PROXY = "com.ixneren.gluepudding.push.NOTIFICATION_DELETE_PROXY";
    public static final String ACTION_NOTIFICATION_OPENED = "com.ixneren.gluepudding.push.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_DELETE = "com.ixneren.gluepudding.push.NOTIFICATION_DELETE";
    public static final String ACTION_NOTIFICATION_FLYME = "com.avos.avoscloud.flyme_notification_action";
    public static final String ACTION_NOTIFICATION_XIAOMI = "com.avos.avoscloud.mi_notification_action";

    /**
     * Extras
     */
    public static final String EXTRA_NOTIFICATION_ID = "com.ixneren.gluepudding.push.NOTIFICATION_ID";

    /**
     * Singleton variables
     */
    private static final PushManager instance = new PushManager();

    private PushPreferences preferences;

    /**
     * Null until setIntentReceiver accepts a class declared in the manifest; while it is null,
     * notifications get no open or delete actions.
     */
    private Class<? extends BroadcastReceiver> intentReceiver;
    private PushNotificationBuilder notificationBuilder;
    /**
     * Must be set through setPushMessage before deliverPush, which otherwise drops the message.
     */
    private PushMessage pushMessage;

    // Shared builder method
    public static int buildAndDisplayNotification(String title, String message, Bundle extras, int notificationId) {
        // Stays -1 when there is no builder, the builder returns null, or building or posting
        // throws; otherwise it becomes the id actually used.
        int shownNotificationId = -1;

        PushNotificationBuilder builder = PushManager.getInstance().getNotificationBuilder();
        if (builder != null) {
            try {
                Notification n = builder.buildNotification(title, message);

                if (n != null) {
                    // Check for an ID
                    if (notificationId < 0) {
                        // A negative id asks the builder for a fresh one, so -1 gives a new
                        // notification and a known id replaces the one already shown under it.
                        notificationId = builder.getNextId();
                    }

                    // Ok we got something, set the defaults and send it off
                    if (n.contentIntent == null) {
                        // Only a missing content intent is filled in, so a builder that sets its
                        // own keeps it.
                        Class<?> intentReceiver = PushManager.getInstance().getIntentReceiver();
                        if (intentReceiver != null) {
                            Intent intent = new Intent(PushManager.ACTION_NOTIFICATION_OPENED);
                            intent.setClass(PushCore.shared().getApplicationContext(), intentReceiver);
                            intent.putExtras(extras);
                            intent.putExtra(PushManager.EXTRA_NOTIFICATION_ID, notificationId);

                            // Using the notification id as request code with FLAG_UPDATE_CURRENT
                            // gives each id its own PendingIntent, and a later notification with
                            // the same id overwrites its extras instead of all notifications
                            // sharing one.
                            n.contentIntent = PendingIntent.getBroadcast(PushCore.shared().getApplicationContext(),
                                    notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        } else {
                            Log.d("PushBackgroudReceiver", "No intent receiver set, not sending ACTION_NOTIFICATION_DELETE");
                        }
                    }
                    if (n.deleteIntent == null) {
                        if (PushManager.getInstance().getIntentReceiver() != null) {
                            Intent intent = new Intent(PushManager.ACTION_NOTIFICATION_DELETE);
                            intent.setClass(PushCore.shared().getApplicationContext(),
                                    PushManager.getInstance().getIntentReceiver());
                            intent.putExtras(extras);
                            intent.putExtra(PushManager.EXTRA_NOTIFICATION_ID, notificationId);

                            // Sharing the request code with the content intent does not merge the
                            // two, because their actions differ.
                            n.deleteIntent = PendingIntent.getBroadcast(PushCore.shared().getApplicationContext(),
                                    notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        } else {
                            Log.d("PushBackgroudReceiver", "No intent receiver set, not sending ACTION_NOTIFICATION_DELETE");
                        }
                    }

                    NotificationManager nm = (NotificationManager) PushCore.shared().getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);

                    // From API 26 on, a channel is required. Creating an existing channel again
                    // does not duplicate it. The notification posted here is built afresh with
                    // icon, title and text and carries the open and delete intents of n.
                    if(Build.VERSION.SDK_INT>=26){
                        NotificationChannel notificationChannel = new NotificationChannel("tangyuanid", "tangyuan", NotificationManager.IMPORTANCE_HIGH);
                        nm.createNotificationChannel(notificationChannel);
                        NotificationCompat.Builder  notification=new NotificationCompat.Builder(PushCore.shared().getApplicationContext(),"tangyuanid");
                        notification.setSmallIcon(R.drawable.reflesh_logo).setContentTitle(title).setContentText(message).setAutoCancel(true)
                                .setContentIntent(n.contentIntent).setDeleteIntent(n.deleteIntent);
                        Notification build = notification.build();
                        nm.notify(notificationId, build);
                    }else {
                        // Below API 26 the builder's notification is posted as it is.
                        nm.notify(notificationId, n);
                    }
                    Log.e("PushManager", "notify add " + notificationId + " OK !");
                    shownNotificationId = notificationId;
                }
            } catch (Exception e) {
                // Any failure is logged with the builder class and the text, and the method then
                // returns -1.
                Log.e("PushManager",
                        "An exception occurred while creating or displaying the notification generated by " + builder.getClass().getName(),
                        e);
                Log.e("PushManager", "Title: " + title + " Content:" + message);
            }
        }

        return shownNotificationId;
    }

    public static PushManager getInstance() {
        return instance;
    }

    public static void init() {
        // Calling init before PushCore.init() fails at once with IllegalStateException.
        if (!PushCore.shared().isInited()) {
            throw new IllegalStateException("PushCore.init() must be called before PushManager.init!");
        }

        // Replaces any preferences or builder set before init.
        instance.preferences = new PushPreferences();
        instance.notificationBuilder = new BasicPushNotificationBuilder();

        PushManager.startService();
    }

    public static void startService() {
        // A failure while starting the service is printed and not rethrown, so callers such as
        // init and the boot receiver carry on.
        try {
            Context context = PushCore.shared().getApplicationContext();
            Intent pushServiceIntent = new Intent(context, PushService.class);
            pushServiceIntent.setAction(PushService.ACTION_START);
            context.startService(pushServiceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopService() {
        // Unlike startService, failures here are not caught and reach the caller.
        Context ctx = PushCore.shared().getApplicationContext();
        Intent pushServiceIntent = new Intent(ctx, PushService.class);
        pushServiceIntent.setAction(PushService.ACTION_STOP);
        ctx.stopService(pushServiceIntent);
    }

    public void deliverPush(String message) {
        if (pushMessage == null) {
            Log.e("PushManager", "pushMessage must not be null!");
            return;
        }

        // PushMessage turns the message string into a Bundle before it builds and shows the
        // notification.
        Bundle extras = PushManager.getInstance().pushMessage.createMsgBundle(message);
        PushManager.getInstance().pushMessage.buildAndDisplayNotification(extras);
    }

    public void forceReconnect() {
        // Reconnecting here only means saving the current AVInstallation in the background; no
        // local state is reset.
        AVInstallation.getCurrentInstallation().saveInBackground();
    }

    public Class<?> getIntentReceiver() {
        return intentReceiver;
    }

    public PushNotificationBuilder getNotificationBuilder() {
        // Created lazily, so buildAndDisplayNotification has a builder even when init was never
        // called.
        if (notificationBuilder == null) {
            notificationBuilder = new BasicPushNotificationBuilder();
        }

        return notificationBuilder;

    }
    public PushPreferences getPreferences() {
        return preferences;
    }

    public void setIntentReceiver(Class<? extends BroadcastReceiver> intentReceiver) {
        // Make sure we have this receiver included in our AndroidManifest.xml
        ComponentName cn = new ComponentName(PushCore.getPackageName(), intentReceiver.getCanonicalName());
        // getReceiverInfo throws NameNotFoundException when the class is not declared as a
        // receiver of this package; in that case the previous receiver is kept.
        try {
            PackageManager pm = PushCore.getPackageManager();
            pm.getReceiverInfo(cn, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PushManager", "AndroidManifest.xml missing required declared receiver: " + intentReceiver.getCanonicalName());
            return;
        }

        this.intentReceiver = intentReceiver;
    }

    public void setPreferences(PushPreferences preferences) {
        this.preferences = preferences;
    }

    public void setPushMessage(PushMessage pushMessage) {
        this.pushMessage = pushMessage;
    }
}
