/*
 * Public fields with getters only; title, note and action stay null until populated.
 */
package com.lordalio.content.bean.incom;

/**
 * 收入页的文字入口：标题、说明与跳转目标
 */
public class PlainAction {

	public String title;
	public String note;
	public String action;

	public String getTitle() {
		return title;
	}

	public String getNote() {
		return note;
	}

	public String getAction() {
		return action;
	}
}
