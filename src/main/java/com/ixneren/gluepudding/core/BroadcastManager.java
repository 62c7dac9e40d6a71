package com.ixneren.gluepudding.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastManager {
    private static BroadcastManager instance;
    private static Context ctx;
    private LocalBroadcastManager localBroadcast;

    public BroadcastManager() {}

    public static BroadcastManager getInstance() {
        return instance;
    }

    /**
     * Only the first call's context is kept and later calls do nothing. BaseApp passes the
     * application context.
     */
    public static void init(Context context) {
        if (instance == null) {
            ctx = context;
            instance = new BroadcastManager();
        }
    }

    public void sendBroadcast(Intent intent) {
        // Sent through Context rather than LocalBroadcastManager, limited to this app's package.
        // The "range" extra carries this app's package name so receivers can tell where it came from.
        intent.putExtra("range", ctx.getPackageName());
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }
}
