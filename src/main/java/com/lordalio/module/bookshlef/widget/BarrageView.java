/*
 * While running, a self-reposting runnable polls one bullet per tick and animates it as a TextView
 * from the right edge to fully past the left, removing the view at the end. The listener fires
 * when that poll empties the queue.
 */
package com.lordalio.module.bookshlef.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lordalio.content.bean.book.BookBullet;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 弹幕：每秒从右边放出一条，在随机的一行里向左飘过。放完时通知监听者去取下一页。
 */
public class BarrageView extends FrameLayout {

    private static final int ROWS = 3;
    private static final long INTERVAL = 1000;
    /**
     * At 6 s per crossing and one launch per second, about six bullets can be on screen at once.
     */
    private static final long DURATION = 6000;

    public interface BarrageUsedListener {
        void onUsedUp();
    }

    private final LinkedList<BookBullet> barrages = new LinkedList<BookBullet>();
    private final Random random = new Random();
    private BarrageUsedListener listener;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            BookBullet bullet = barrages.poll();
            if (bullet != null) {
                launch(bullet);
                // Fires only after the last queued bullet launches; the loop keeps reposting while
                // the queue is empty, so bullets added later still play without a restart.
                if (barrages.isEmpty() && listener != null) {
                    listener.onUsedUp();
                }
            }
            postDelayed(this, INTERVAL);
        }
    };

    public BarrageView(Context context) {
        super(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBarrageViewUsedListener(BarrageUsedListener listener) {
        this.listener = listener;
    }

    public void addBarrages(List<BookBullet> list) {
        barrages.addAll(list);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        // The guard stops a second posted copy, which would double the launch rate.
        post(next);
    }

    public void stop() {
        running = false;
        removeCallbacks(next);
        // Clears the bullets on screen; queued ones stay for the next start.
        removeAllViews();
    }

    private void launch(BookBullet bullet) {
        final TextView text = new TextView(getContext());
        text.setText(bullet.bulletContent);
        text.setTextColor(Color.WHITE);
        text.setSingleLine(true);
        // With a height of 90 px, rows sit at top margins 0, 30 or 60; before layout the height is
        // 0, so every row gets margin 0.
        int rowHeight = getHeight() / ROWS;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = rowHeight * random.nextInt(ROWS);
        addView(text, params);
        // Measured now so the end value moves the text its full width past the left edge.
        text.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        ObjectAnimator animator = ObjectAnimator.ofFloat(text, View.TRANSLATION_X,
                getWidth(), -text.getMeasuredWidth());
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(text);
            }
        });
        animator.start();
    }
}
