/*
 * Carousel item holding an image reference and a click target string.
 */
package com.lordalio.content.bean;

/**
 * 轮播图：图片与点击的跳转目标
 */
public class Carousel {

	public String image;
	public String target;

	public String getImage() {
		return image;
	}

	public String getTarget() {
		return target;
	}
}
