/*
 * Wraps the refreshed official board list; the final field fixes the reference, not the list's
 * contents.
 */
package com.lordalio.message.forum;

import com.lordalio.content.bean.forum.OfficialBoard;

import java.util.List;

/**
 * 论坛版块列表已更新
 */
public class ForumThreadListMessage {

	private final List<OfficialBoard> data;

	public ForumThreadListMessage(List<OfficialBoard> data) {
		this.data = data;
	}

	public List<OfficialBoard> getData() {
		return data;
	}
}
