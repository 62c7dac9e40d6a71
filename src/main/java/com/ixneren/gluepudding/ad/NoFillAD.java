package com.ixneren.gluepudding.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.gluepudding.ad.impl.AD;

/**
 * Stand-in base for the ad networks that ADProxy loads by name: their SDKs and servers can't be
 * had here, so a request shows nothing and reports "no ad" (onAdFailed) on the main thread, and
 * the callers' no-ad paths run.
 */
abstract class NoFillAD extends AD {

    public static final String NO_AD = "no ad";

    @Override
    public void loadAD(Context context) {
        final AD.ADParamers paramers = adParamers;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paramers != null && paramers.listener != null) {
                    paramers.listener.onAdFailed(NO_AD);
                }
            }
        });
    }

    @Override
    public void bindAd(ViewGroup adView) {
    }

    @Override
    public boolean onExposured(View view) {
        return false;
    }

    @Override
    public boolean onClicked(View view) {
        return false;
    }

    @Override
    public boolean showRewardVideoAd(Activity activity) {
        return false;
    }

    @Override
    public void destoryAd() {
    }

    @Override
    public String getChannel() {
        return adParamers == null ? null : adParamers.channel;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getImage() {
        return null;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public boolean isApp() {
        return false;
    }

    @Override
    public int getBannerIndex() {
        return adParamers == null ? 0 : adParamers.banner_index;
    }

    @Override
    public View getView() {
        return null;
    }
}
