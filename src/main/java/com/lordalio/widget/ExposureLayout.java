/*
 * A FrameLayout whose two constructors only pass through to FrameLayout, so it measures, lays out
 * and draws exactly like one.
 */
package com.lordalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 列表中需要统计曝光的内容块的容器
 */
public class ExposureLayout extends FrameLayout {

    public ExposureLayout(Context context) {
        super(context);
    }

    public ExposureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
