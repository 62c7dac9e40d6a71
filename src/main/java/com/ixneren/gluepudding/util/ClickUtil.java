/*
 * Wraps a click listener so that clicks arriving within the interval after the last accepted click
 * are dropped.
 */
package com.ixneren.gluepudding.util;

import android.view.View;

/**
 * 防止连续点击：同一个View两次点击间隔不足 interval(默认 CLICK_INTERVAL)毫秒时，后一次不响应
 */
public class ClickUtil {

    public static final long CLICK_INTERVAL = 500;

    public static void setViewClickListener(View view, View.OnClickListener listener) {
        setViewClickListener(view, listener, CLICK_INTERVAL);
    }

    public static void setViewClickListener(View view, final View.OnClickListener listener, final long interval) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            // Each call makes its own wrapper, so every view keeps its own timing; 0 means no
            // click has been accepted yet.
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                // elapsedRealtime ignores wall-clock changes. With 500 ms, clicks at 0, 300 and
                // 600 ms fire at 0 and 600, because a dropped click does not reset the timer.
                long now = android.os.SystemClock.elapsedRealtime();
                if (lastClickTime != 0 && now - lastClickTime < interval) {
                    return;
                }
                lastClickTime = now;
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
