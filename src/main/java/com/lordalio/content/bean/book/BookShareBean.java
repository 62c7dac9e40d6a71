/*
 * Holds the share link of a work.
 */
package com.lordalio.content.bean.book;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * 作品的分享链接
 */
public class BookShareBean {
	/**
	 * Both fastjson and Gson read this field from the JSON key share_url.
	 */
	@JSONField(name = "share_url")
	@SerializedName("share_url")
	public String shareUrl;
}
