/*
 * Reacts to system and notification broadcasts for the push feature. Device shutdown stops the
 * push service and boot completion starts it. The opened and deleted proxy actions are re-sent as
 * explicit ACTION_NOTIFICATION_OPENED or ACTION_NOTIFICATION_DELETE broadcasts, with the same
 * extras, to the receiver class registered through PushManager.setIntentReceiver.
 */
package com.ixneren.gluepudding.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用来接受通知有关事件
 */
public class PushBackgroudReceiver extends BroadcastReceiver  {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //关闭设备
        if (action.equals(Intent.ACTION_SHUTDOWN)) {
            PushManager.stopService();
        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            PushManager.startService();
        } else if (action.startsWith(PushManager.ACTION_NOTIFICATION_OPENED_PROXY)) {
            //通知打开
            if (PushManager.getInstance().getIntentReceiver() != null) {
                // The proxy action was matched with startsWith, so an action with extra text after
                // the proxy name is forwarded too. The new intent names its class, so it reaches
                // only the registered receiver.
                Intent broadcastIntent = new Intent(PushManager.ACTION_NOTIFICATION_OPENED);
                broadcastIntent.setClass(PushCore.shared().getApplicationContext(), PushManager.getInstance().getIntentReceiver());
                // Copying only when extras exist avoids handing a null Bundle to putExtras.
                if (intent.getExtras() != null) {
                    broadcastIntent.putExtras(intent.getExtras());
                }
                PushCore.shared().getApplicationContext().sendBroadcast(broadcastIntent);
            } else {
                // No intent receiver set, ACTION_NOTIFICATION_OPENED is not forwarded
            }
        } else if (action.startsWith(PushManager.ACTION_NOTIFICATION_DELETE_PROXY)) {
            if (PushManager.getInstance().getIntentReceiver() != null) {
                Intent broadcastIntent = new Intent(PushManager.ACTION_NOTIFICATION_DELETE);
                broadcastIntent.setClass(PushCore.shared().getApplicationContext(), PushManager.getInstance().getIntentReceiver());
                if (intent.getExtras() != null) {
                    broadcastIntent.putExtras(intent.getExtras());
                }
                PushCore.shared().getApplicationContext().sendBroadcast(broadcastIntent);
            } else {
                // No intent receiver set, ACTION_NOTIFICATION_DELETE is not forwarded
            }
        }
    }
}
