/*
 * One link in a past custom column: its title, its image_url, and target, the destination it
 * opens.
 */
package com.lordalio.content.bean.customhistory;

/**
 * 往期定制栏目中的一个链接
 */
public class CustomHistoryLink {
	public String title;
	public String image_url;
	public String target;

	public String getTitle() {
		return title;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getTarget() {
		return target;
	}
}
