/*
 * Callbacks through which reading views such as YView report taps, drags, page turns and other
 * reader events to their host.
 */
package com.lordalio.module.reader.listener;

/**
 * 阅读视图回调给阅读页的事件
 */
public interface ReadPageListener {

    void onPageTap();

    void onPageScroll();

    void onPageTurn();

    void onCenterTapped();

    void onReaderReady();

    void complete();

    void showError(Exception e);

    void showEndPageAd(boolean show);

    void toggleMenu();

    void toggleTopMenu();
}
