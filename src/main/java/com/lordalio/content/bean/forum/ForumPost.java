/*
 * A serializable reply floor in a forum thread: id, floor number, release time, author, content
 * and summary, optional attachments, and the floor it replies to.
 */
package com.lordalio.content.bean.forum;

import com.lordalio.content.bean.user.TagUser;

import java.io.Serializable;

/**
 * 帖子的一条回复（楼层）
 */
public class ForumPost implements Serializable {

	private static final long serialVersionUID = 3342517836516416519L;

	private long id;
	private int floor;
	private long releaseTimeValue;
	private TagUser authorInfo;
	/**
	 * content can refer to attachments by name, as ForumContentAppendix describes, so rendering
	 * the body needs both content and contentAppendix.
	 */
	private String content;
	private String contentSummary;
	private ForumContentAppendix contentAppendix; // 可能为null
	private ForumPost replytoPostInfo; // 回复的楼层，可能为null

	public long getId() {
		return id;
	}

	public int getFloor() {
		return floor;
	}

	public long getReleaseTimeValue() {
		return releaseTimeValue;
	}

	public TagUser getAuthorInfo() {
		return authorInfo;
	}

	public String getContent() {
		return content;
	}

	public String getContentSummary() {
		return contentSummary;
	}

	public ForumContentAppendix getContentAppendix() {
		return contentAppendix;
	}

	public ForumPost getReplytoPostInfo() {
		return replytoPostInfo;
	}
}
