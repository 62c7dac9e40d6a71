/*
 * Read-only view of one loaded ad, handed to listeners through onADLoaded and onAdShow so they can
 * render or track it.
 */
package com.ixneren.gluepudding.ad.interfaces;

import android.view.View;

/**
 * 加载到的一条广告的内容
 */
public interface ADData {

    String getChannel();

    String getTitle();

    String getDesc();

    String getImage();

    String getIcon();

    /** 下载类(应用)广告 */
    boolean isApp();

    /** 轮播图中广告所在的位置 */
    int getBannerIndex();

    /** 模板广告由渠道渲染好的View，其他广告为null */
    View getView();
}
