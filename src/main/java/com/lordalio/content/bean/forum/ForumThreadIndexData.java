/*
 * Thread detail: the OfficialForumThread itself and a Pagination holding the first page of its
 * OfficialForumPost replies, both read through getters.
 */
package com.lordalio.content.bean.forum;

import com.lordalio.content.bean.Pagination;

/**
 * 帖子详情：帖子和第一页回复
 */
public class ForumThreadIndexData {

	private OfficialForumThread thread;
	private Pagination<OfficialForumPost> posts;

	public OfficialForumThread getThread() {
		return thread;
	}

	public Pagination<OfficialForumPost> getPosts() {
		return posts;
	}
}
