/*
 * FrameLayout subclass with no behavior of its own; the two constructors let it be created in code
 * or inflated from an XML layout.
 */
package com.ixneren.gluepudding.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 阅读页中承载广告的容器
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
