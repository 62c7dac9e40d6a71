/*
 * Removes a falling red packet view from its layout when its animation ends, waiting one second if
 * the animation was cancelled instead of finishing.
 */
package com.lordalio.module.reward.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 红包落出屏幕后移除；被点开而停下的红包打开的样子留一秒再移除
 */
public class PacketAnimatorListener extends AnimatorListenerAdapter {

    private final RedPacketsLayout layout;
    private final View packetView;
    private boolean opened;

    public PacketAnimatorListener(RedPacketsLayout layout, View packetView) {
        this.layout = layout;
        this.packetView = packetView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android calls onAnimationEnd right after onAnimationCancel, so onAnimationEnd reads this
        // flag to choose the delay.
        opened = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.removeView(packetView);
            }
        }, opened ? 1000 : 0);
    }
}
