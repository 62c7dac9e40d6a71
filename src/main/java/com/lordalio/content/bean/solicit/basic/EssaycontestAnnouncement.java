/*
 * Contest notice holding a title and a target, both read as plain strings.
 */
package com.lordalio.content.bean.solicit.basic;

/**
 * 征文公告：标题和点击后打开的目标
 */
public class EssaycontestAnnouncement {

	private String title;
	private String target;

	public String getTitle() {
		return title;
	}

	public String getTarget() {
		return target;
	}
}
