/*
 * Writes ad error logs to Logcat only while BaseApp.isDebug is set, so non-debug runs log nothing
 * here.
 */
package com.ixneren.gluepudding.ad;

import android.util.Log;

import com.ixneren.gluepudding.core.BaseApp;

/**
 * 广告日志，只在调试时输出
 */
class ADLog {

    static void e(String tag, String msg) {
        if (BaseApp.isDebug) {
            Log.e(tag, msg);
        }
    }
}
