/*
 * Operations a network implementation performs for one ad. setADParamers must come before loadAD,
 * because load results are reported through the listener held in those parameters; binding,
 * exposure, clicks, reward video and destroy follow.
 */
package com.ixneren.gluepudding.ad.interfaces;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.gluepudding.ad.impl.AD;

/**
 * 广告渠道实现的操作，由ADProxy调用
 */
public interface ADHandler {

    void setADParamers(AD.ADParamers adParamers);

    /** 请求广告，结果通过adParamers.listener回调 */
    void loadAD(Context context);

    /** 把广告放进容器 */
    void bindAd(ViewGroup adView);

    boolean onExposured(View view);

    boolean onClicked(View view);

    boolean showRewardVideoAd(Activity activity);

    void destoryAd();
}
