/*
 * Shows a small dialog with the coin cost of summoning one gift, plus a button whose clicks are
 * forwarded to the hosting activity.
 */
package com.lordalio.module.reward.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalio.content.bean.reward.SummonGift;

/**
 * 召唤一个作品还没收到的礼物：显示召唤所需的金币，点“召唤”交给页面打赏
 */
public class SummonGiftDialog extends Dialog {

    private TextView coinsText;

    public SummonGiftDialog(final Activity activity, SummonGift summonGift) {
        super(activity);
        setTitle("召唤礼物");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp is converted to pixels with the screen density, so it is 32 px at density 2.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        coinsText = new TextView(activity);
        layout.addView(coinsText);
        Button summonButton = new Button(activity);
        summonButton.setText("召唤");
        // The activity must implement View.OnClickListener, or the cast throws ClassCastException
        // on the first tap; the activity receives this button as the clicked view.
        summonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((View.OnClickListener) activity).onClick(v);
            }
        });
        layout.addView(summonButton);
        setContentView(layout);
        setSummonGift(summonGift);
    }

    /**
     * Can be called again to refresh the cost, and summonGift must not be null.
     */
    public void setSummonGift(SummonGift summonGift) {
        coinsText.setText("召唤这个礼物需要" + summonGift.getSummonCoins() + "金币");
    }
}
