/*
 * Carries one image tag's appendix lookup; unmatched fields keep their defaults.
 */
package com.lordalio.module.forum.common;

/**
 * 帖子正文里引用的一张图片；tag 用来找到显示它的 ImageView
 */
public class ForumImageEntry {

	public String tag;
	public String url;
	public int width;
	public int height;
	public String targetUrl;
}
