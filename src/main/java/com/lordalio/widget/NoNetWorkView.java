/*
 * A vertical, centred LinearLayout with one fixed grey tip line. The whole view is clickable, and
 * a click calls the current RefreshListener if one is set.
 */
package com.lordalio.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 无网络时的提示，点击后通知 RefreshListener 重新加载
 */
public class NoNetWorkView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * While null, clicks do nothing; each setOnRefreshListener call replaces it.
     */
    private RefreshListener refreshListener;

    public NoNetWorkView(Context context) {
        this(context, null);
    }

    public NoNetWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView tipView = new TextView(context);
        tipView.setText("网络不给力，点击屏幕重试");
        tipView.setTextColor(Color.GRAY);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The listener is on the whole view, not just the text, so a tap anywhere retries.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }
}
