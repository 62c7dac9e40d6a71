/*
 * A serializable wrapper of a ForumPost with the current user's role on it. adHashCode is
 * transient, so Java serialization skips it, and it reads back as 0, which marks an ordinary row.
 */
package com.lordalio.content.bean.forum;

import java.io.Serializable;

/**
 * 官方版块帖子的回复，带当前用户对该回复的角色
 */
public class OfficialForumPost implements Serializable {

	private static final long serialVersionUID = -2317021586424786140L;

	private ForumPost postInfo;
	private int role;
	/**
	 * 非0时这一行是广告位，值为广告的hashCode
	 */
	public transient int adHashCode;

	public ForumPost getPostInfo() {
		return postInfo;
	}

	public int getRole() {
		return role;
	}
}
