/*
 * A TextView tab that uses its focusable flag as its selected state. The setFocusable override
 * colours it red when true and dark grey when false, and the constructor applies the initial state
 * through it.
 */
package com.lordalio.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 评论页的标签：选中时文字变红
 */
public class TabViewComment extends TextView {

    /**
     * @param selected 开始时是否选中
     */
    public TabViewComment(Context context, String title, boolean selected) {
        super(context);
        setText(title);
        setGravity(Gravity.CENTER);
        // 10dp of padding on every side.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setFocusable(selected);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        setTextColor(focusable ? Color.RED : Color.DKGRAY);
    }
}
