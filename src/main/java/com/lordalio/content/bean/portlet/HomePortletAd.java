/*
 * The home pop-up ad; data is a single ImageLink.
 */
package com.lordalio.content.bean.portlet;

/**
 * 首页弹出的广告图
 */
public class HomePortletAd {

	public ImageLink data;
}
