// Stand-in for the pay-channel SDKs behind UnitPay (Huawei and Oppo in-app payment), which can't
// be had here. init records the requested channels but no SDK finishes initialising, so no
// UnitPayInitedMessage is posted and nothing is ever paid: pay answers unpaid (a test may set the
// answer with setPaidForTest).
package com.lordalio.pay;

import android.app.Activity;

import com.lordalio.pay.common.UnitPayResultMessage;

import org.greenrobot.eventbus.EventBus;

public class UnitPay {
    private static final UnitPay instance = new UnitPay();
    private int[] channels = new int[0];

    public static UnitPay getInstance() {
        return instance;
    }

    public static void init(Activity activity, int[] payChannels) {
        instance.channels = payChannels.clone();
    }

    public void onExit(Activity activity) {
        channels = new int[0];
    }

    private static boolean paidForTest;

    /** Only a test's own call makes payments succeed. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Pays an order through a pay channel and posts the result. */
    public void pay(Activity activity, int payChannel, String orderNo) {
        EventBus.getDefault().post(new UnitPayResultMessage(paidForTest, orderNo, payChannel));
    }
}
