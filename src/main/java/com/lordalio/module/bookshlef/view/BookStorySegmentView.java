/*
 * Builds two equal-width tabs in code. A click calls select, which skips the current tab, stores
 * the index, recolors and then notifies the listener. segmentIndex starts at 0, so the first tab
 * shows red.
 */
package com.lordalio.module.bookshlef.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 书架列表顶部“作品 / 故事”两段切换，0 为作品，1 为故事
 */
public class BookStorySegmentView extends LinearLayout {

    public interface OnSegmentChangeListener {
        void onSegmentChanged(int index);
    }

    private final TextView[] segments = new TextView[2];
    private int segmentIndex;
    private OnSegmentChangeListener listener;

    public BookStorySegmentView(Context context) {
        this(context, null);
    }

    public BookStorySegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] titles = {"作品", "故事"};
        // Converts 8 dp to pixels; a density of 2.0, for example, gives 16 px on every side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < segments.length; i++) {
            // Copied into a final local so the anonymous listener captures this tab's own index.
            final int index = i;
            TextView text = new TextView(context);
            text.setText(titles[i]);
            text.setGravity(Gravity.CENTER);
            text.setPadding(padding, padding, padding, padding);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            segments[i] = text;
            // A width of 0 with weight 1 splits the row evenly between both tabs.
            addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        updateColors();
    }

    private void select(int index) {
        // Repeated clicks on the selected tab neither recolor nor notify.
        if (index == segmentIndex) {
            return;
        }
        segmentIndex = index;
        updateColors();
        // The listener runs after the index and colors change; with no listener set, the switch
        // still happens silently.
        if (listener != null) {
            listener.onSegmentChanged(index);
        }
    }

    private void updateColors() {
        for (int i = 0; i < segments.length; i++) {
            segments[i].setTextColor(i == segmentIndex ? Color.RED : Color.GRAY);
        }
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentListener(OnSegmentChangeListener listener) {
        this.listener = listener;
    }
}
