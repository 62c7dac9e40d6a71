/*
 * One notice message with a title, body, time and string lists for icons and actions; readType is
 * the only field with a setter, so the read state is the one thing changed after parsing.
 */
package com.lordalio.content.bean.feed;

import java.util.List;

/**
 * 通知消息（用户通知与官方通知）
 */
public class NoticeFeed {
	private String title;
	private String body;
	private long time;
	/** 0未读 1未读且已计数 2已读 */
	private int readType;
	/**
	 * The three lists have no initializer and stay null when the payload leaves them out.
	 */
	private List<String> icon;
	private List<String> icon_action;
	private List<String> action;

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public long getTime() {
		return time;
	}

	public int getReadType() {
		return readType;
	}

	public void setReadType(int readType) {
		this.readType = readType;
	}

	public List<String> getIcon() {
		return icon;
	}

	public List<String> getIcon_action() {
		return icon_action;
	}

	public List<String> getAction() {
		return action;
	}
}
