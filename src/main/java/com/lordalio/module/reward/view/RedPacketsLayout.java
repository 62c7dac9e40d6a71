/*
 * Shows an overlay of red packets that fall from above the screen top to its bottom. startPackets
 * records the screen size, adds four to six packets at once, then keeps adding one more every 0–1
 * s for as long as the layout stays visible. Each packet is inflated, placed at a random x, and
 * given a ValueAnimator that moves its top margin down over 2.5–5 s. Tapping a packet swaps its
 * foreground image for the background image and stops its fall.
 */
package com.lordalio.module.reward.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Random;

public class RedPacketsLayout extends FrameLayout {
    private int screenWidth;
    private int screenHeight;

    public RedPacketsLayout(Context context) {
        super(context);
    }

    public RedPacketsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPacketsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void scheduleNextPacket() {
        // The delay is random in [0, 1000) ms. The runnable reschedules itself, so the chain ends
        // only once the view is no longer VISIBLE when a callback fires.
        long delay = (long) (1000 * Math.random());
        postDelayed(new Runnable() {
            @Override
            public void run() {
                //控件没有隐藏
                if (getVisibility() == View.VISIBLE) {
                    addPacket();
                    scheduleNextPacket();
                }
            }
        }, delay);
    }

    private void setImageResource(ImageView imageView) {
        // nextInt(4) + 1 gives 1..4, so the drawable looked up is named icon_red_packet_1 to
        // icon_red_packet_4.
        int which = (new Random().nextInt(4)) + 1;
        imageView.setImageResource(getContext().getResources().getIdentifier(
                "icon_red_packet_" + which, "drawable", getContext().getPackageName()));
    }

    /**
     * 开启红包
     */
    public void startPackets() {
        // The screen size must be stored before any addPacket call, because addPacket uses both
        // values for the start position and the end of the fall.
        screenWidth = DisplayUtil.getScreenSize(getContext())[0];
        screenHeight = DisplayUtil.getScreenSize(getContext())[1];
        int totalPackets = new Random().nextInt(3) + 4;//[4,6]
        for (int i = 0; i < totalPackets; i++) {
            addPacket();
        }

        scheduleNextPacket();//随机出现
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void addPacket() {
        final View packetView = LayoutInflater.from(getContext()).inflate(R.layout.view_red_packet, this, false);
        final ImageView backgroundView = packetView.findViewById(R.id.iv_red_packet_background);
        final ImageView foregroundView = packetView.findViewById(R.id.iv_red_packet_foreground);

        setImageResource(foregroundView);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The x margin is random in [0, screenWidth − 60dp), which keeps a packet about 60dp wide
        // on screen. For example, if screenWidth is 1080 and dip2px returns 180, the x margin
        // falls in [0, 900).
        final int startXMargin = (int) (Math.random() * (screenWidth - DisplayUtil.dip2px(getContext(), 60)));

        // The start is always above the top edge: at least 100dp up, plus up to half the screen
        // height. For example, with a 100dp value of 300px and a screenHeight of 1920, the top
        // margin falls in (-1260, -300].
        final int startYMargin = (int) (-DisplayUtil.dip2px(getContext(), 100) - Math.random() * screenHeight / 2);
        params.leftMargin = startXMargin;
        params.topMargin = startYMargin;
        packetView.setLayoutParams(params);

        addView(packetView);

        // The animation runs from the negative start margin down to screenHeight, so each packet
        // ends just below the bottom edge.
        ValueAnimator animator = ValueAnimator.ofFloat(params.topMargin, screenHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = (Float) valueAnimator.getAnimatedValue();
                LayoutParams params = (LayoutParams) packetView.getLayoutParams();
                // Moving the packet means rewriting topMargin and then calling requestLayout on
                // every frame. The view's own params object is changed in place.
                params.topMargin = value.intValue();
                packetView.requestLayout();
            }
        });
        animator.addListener(new PacketAnimatorListener(this, packetView));
        long duration = (long) ((1 + Math.random()) * 2500);//duration [2500,5000]
        animator.setDuration(duration);
        animator.start();

        // The animator is captured here so that a tap can stop the fall mid-flight. Cancelling
        // only if it is running avoids a redundant cancel on a packet that has already finished.
        packetView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                backgroundView.setVisibility(View.VISIBLE);
                foregroundView.setVisibility(View.INVISIBLE);
                if (animator.isRunning()) {
                    animator.cancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
