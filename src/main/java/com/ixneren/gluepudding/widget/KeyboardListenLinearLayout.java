/*
 * A LinearLayout that infers the soft keyboard from changes in its own height. A shrink larger
 * than 15% of the display height is reported as shown, together with the keyboard height. A growth
 * of that size is reported as hidden. fullHeight tracks the tallest height seen at the current
 * width and resets when the width changes.
 */
package com.ixneren.gluepudding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 通过自身高度的变化判断软键盘的弹出和收起(窗口需为 adjustResize)
 */
public class KeyboardListenLinearLayout extends LinearLayout {

    public enum KeyBoardState {
        KEYBOARD_STATE_SHOW, KEYBOARD_STATE_HIDE
    }

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(KeyBoardState state);
    }

    public interface IOnGetKeyboardHeightListener {
        void onGetKeyboardHeight(int kbHeight);
    }

    /** 高度变化超过这个比例(相对屏幕高度)才算键盘弹出或收起 */
    private static final float THRESHOLD = 0.15f;

    private IOnKeyboardStateChangedListener stateListener;
    private IOnGetKeyboardHeightListener heightListener;
    /**
     * The tallest height seen at the current width; the reported keyboard height is measured from
     * it.
     */
    private int fullHeight;

    public KeyboardListenLinearLayout(Context context) {
        super(context);
    }

    public KeyboardListenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.stateListener = listener;
    }

    public void setOnGetKeyboardHeightListener(IOnGetKeyboardHeightListener listener) {
        this.heightListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A width change, such as a rotation, resets the baseline to the new height.
        fullHeight = w != oldw ? h : Math.max(fullHeight, h);
        // The first size (oldh 0) and any width change only set the baseline and report nothing.
        if (oldh == 0 || w != oldw) {
            return;
        }
        // A display height of 2000 gives a threshold of 300.
        int threshold = (int) (getResources().getDisplayMetrics().heightPixels * THRESHOLD);
        // For example, 1800 dropping to 1100 is 700 > 300, so listeners get show and a keyboard
        // height of 1800 - 1100 = 700, when 1800 was the tallest height seen.
        if (oldh - h > threshold) {
            if (heightListener != null) {
                heightListener.onGetKeyboardHeight(fullHeight - h);
            }
            if (stateListener != null) {
                stateListener.onKeyboardStateChanged(KeyBoardState.KEYBOARD_STATE_SHOW);
            }
        } else if (h - oldh > threshold && stateListener != null) {
            stateListener.onKeyboardStateChanged(KeyBoardState.KEYBOARD_STATE_HIDE);
        }
    }
}
