/*
 * One link in a custom column: a title, a summary, an image address and the target string it
 * points to.
 */
package com.lordalio.content.bean.portlet;

/**
 * 定制栏目中的一条链接
 */
public class CustomLink {
	public String title;
	public String summary;
	public String image_url;
	public String target;

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getTarget() {
		return target;
	}
}
