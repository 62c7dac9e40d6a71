/*
 * Mutable event whose color resource id, image and channel key are set by the constructor.
 */
package com.ixneren.gluepudding.messages;

/**
 * 首页顶部轮播图切换：背景色资源、当前图片和所在频道
 */
public class HomeBannerChangeEvent {
	public int colorRes;
	public String image;
	public String channelKey;

	public HomeBannerChangeEvent(int colorRes, String image, String channelKey) {
		this.colorRes = colorRes;
		this.image = image;
		this.channelKey = channelKey;
	}
}
