/*
 * A ViewPager that advances one page every interval milliseconds through a single self-reposting
 * Runnable, wrapping from the last page to the first. startAutoScroll and stopAutoScroll set the
 * autoScroll flag and schedule or cancel that task. A touch pauses the timer on press and restarts
 * a full interval on release. Detaching cancels the task.
 */
package com.ixneren.gluepudding.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 每隔 interval 毫秒自动翻到下一页(最后一页后回到第一页)；手指按住时暂停
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 3000;

    private long interval = DEFAULT_INTERVAL;
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // The task returns without reposting when disabled or with fewer than two pages, which
            // ends the cycle until it is scheduled again.
            if (!autoScroll || adapter == null || adapter.getCount() <= 1) {
                return;
            }
            // With 5 pages, the page after 4 is (4+1)%5 = 0. The wrap to 0 jumps without
            // animation, while every other step scrolls smoothly.
            int next = (getCurrentItem() + 1) % adapter.getCount();
            setCurrentItem(next, next != 0);
            // Reposting itself is what keeps the cycle going.
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first leaves at most one pending task, so repeated starts do not make pages
        // turn faster.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // On press the pending advance is cancelled, so the page does not turn under the
                // finger.
                removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(scrollTask);
                // Release or cancel starts a full interval again.
                postDelayed(scrollTask, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // autoScroll stays true after detach, so a later touch release or startAutoScroll
        // schedules the task again.
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
