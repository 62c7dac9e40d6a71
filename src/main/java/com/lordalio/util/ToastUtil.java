/*
 * Shows toasts through a single static Toast, so each new message cancels the one still on screen.
 */
package com.lordalio.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一的Toast提示
 */
public class ToastUtil {

    /**
     * Holds the most recently shown toast so the next show can cancel it.
     */
    private static Toast toast;

    public static void show(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }

    /**
     * 只保留一个Toast，新的提示替换正在显示的提示
     */
    public static void show(Context context, CharSequence message, int duration) {
        // A null context or a null or empty message shows nothing and leaves the current toast
        // alone.
        if (context == null || message == null || message.length() == 0) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // Uses the application context so the static field never keeps an activity alive.
        toast = Toast.makeText(context.getApplicationContext(), message, duration);
        toast.show();
    }
}
