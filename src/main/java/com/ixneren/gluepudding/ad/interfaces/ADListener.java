/*
 * Callbacks for one ad's lifecycle, from load through display, click, failure and reward-video
 * close.
 */
package com.ixneren.gluepudding.ad.interfaces;

public interface ADListener {

    void onADLoaded(ADData ad);

    void onAdShow(ADData ad);

    void onAdDismiss();

    void onAdClick();

    void onAdFailed(String message);

    void onVideoStart();

    void onAdClosed();
}
