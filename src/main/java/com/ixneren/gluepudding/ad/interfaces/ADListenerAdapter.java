/*
 * Every callback has an empty body, so a subclass overrides only the events it needs.
 */
package com.ixneren.gluepudding.ad.interfaces;

/**
 * ADListener的空实现，只覆盖需要的回调
 */
public class ADListenerAdapter implements ADListener {

    @Override
    public void onADLoaded(ADData ad) {
    }

    @Override
    public void onAdShow(ADData ad) {
    }

    @Override
    public void onAdDismiss() {
    }

    @Override
    public void onAdClick() {
    }

    /**
     * Failures are ignored unless a subclass overrides this method.
     */
    @Override
    public void onAdFailed(String message) {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onAdClosed() {
    }
}
