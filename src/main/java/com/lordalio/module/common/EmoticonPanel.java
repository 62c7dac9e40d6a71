/*
 * Estimates the soft keyboard's state from window layout changes and shows or hides an emoticon
 * panel. Its owner has to register it as a global layout listener. Each callback compares the
 * visible frame with the root height. The last keyboard height is kept after the keyboard closes.
 */
package com.lordalio.module.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听窗口布局变化来判断软键盘是否打开及其高度，并控制表情面板的显示
 */
public class EmoticonPanel implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Context context;
    private final View panel;
    private boolean keyboardShowing;
    private int keyboardHeight;

    public EmoticonPanel(Context context, View panel) {
        this.context = context;
        this.panel = panel;
    }

    @Override
    public void onGlobalLayout() {
        // Without an Activity there is no window to measure, so the state stays as it was.
        if (!(context instanceof Activity)) {
            return;
        }
        View root = ((Activity) context).getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getRootView().getHeight();
        int covered = screenHeight - visible.bottom;
        // 被遮住超过屏幕的四分之一时认为是软键盘
        keyboardShowing = covered > screenHeight / 4;
        // The height changes only while the keyboard is showing, so it keeps the last value after
        // the keyboard closes.
        if (keyboardShowing) {
            keyboardHeight = covered;
        }
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    /**
     * 最近一次打开的软键盘高度（像素），还没打开过时为 0
     */
    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void showPanel() {
        panel.setVisibility(View.VISIBLE);
    }

    public void hidePanel() {
        panel.setVisibility(View.GONE);
    }
}
