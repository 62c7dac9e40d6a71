/*
 * Bottom tab icon config with two image URLs marked @Expose for Gson and two Drawable fields
 * without it, which hold the loaded images. If Gson is built to require @Expose, only the URLs are
 * parsed or written. The drawables stay null until they are set.
 */
package com.lordalio.content.bean;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;

/**
 * 服务端配置的底部Tab图标：普通和选中两张图，加载后的图片保存在对应的Drawable中
 */
public class HomeTabImage {
	@Expose
	private String image_url;
	@Expose
	private String click_image_url;
	private Drawable normalDrawable;
	private Drawable checkedDrawable;

	public String getImage_url() {
		return image_url;
	}

	public String getClick_image_url() {
		return click_image_url;
	}

	public Drawable getNormalDrawable() {
		return normalDrawable;
	}

	public void setNormalDrawable(Drawable normalDrawable) {
		this.normalDrawable = normalDrawable;
	}

	public Drawable getCheckedDrawable() {
		return checkedDrawable;
	}

	public void setCheckedDrawable(Drawable checkedDrawable) {
		this.checkedDrawable = checkedDrawable;
	}
}
