/*
 * Lays out five step labels in equal-width columns and maps an incoming status onto a step. Each
 * label up to the current step is coloured orange and the rest grey.
 */
package com.lordalio.module.write.onlinesign.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.col.shenqi.R;

/**
 * 在线签约的步骤条：开始、填写资料、资料审核、签署合同、签约成功，当前及之前的步骤高亮
 */
public class OnlineSignStatusView extends LinearLayout {
    private static final String[] STEPS = {"开始", "填写资料", "资料审核", "签署合同", "签约成功"};

    private int step = -1;

    public OnlineSignStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (String name : STEPS) {
            TextView text = new TextView(context);
            text.setText(name);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(12);
            addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Starting at status 0 lights only the first label, so the -1 default of step never stays.
        setStatus(0);
    }

    /**
     * 0、1、2 为界面的步骤序号；3 及以上为协议状态：3 审核中，4 至 9 签署合同，10 及以上签约成功
     */
    public void setStatus(int status) {
        // For example, status 7 is not below 3 and is not 3 but is below 10, so step is 3 and the
        // first four labels light; a negative status lights none.
        step = status < 3 ? status : status == 3 ? 2 : status < 10 ? 3 : 4;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(
                    i <= step ? R.color.tangyuan_main_orange : R.color.tangyuan_lights_gray));
        }
    }

    public int getStep() {
        return step;
    }
}
