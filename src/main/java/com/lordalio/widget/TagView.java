/*
 * Builds a single-line grey label with a rounded GradientDrawable background and a light grey
 * outline, all set up in the constructor.
 */
package com.lordalio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆角边框的标签文字
 */
public class TagView extends TextView {

    /**
     * @param textSize 字号，sp
     */
    public TagView(Context context, String text, int textSize) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setText(text);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        setTextColor(Color.GRAY);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // 8dp of horizontal and 3dp of vertical padding.
        int h = (int) (8 * density);
        int v = (int) (3 * density);
        setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(10 * density);
        // The stroke is at least 1 px: density 0.75 gives 1, and density 3.0 gives 3.
        background.setStroke((int) Math.max(1, density), Color.LTGRAY);
        setBackgroundDrawable(background);
    }
}
