/*
 * User that adds the name of the commented book and a release time value.
 */
package com.lordalio.content.bean.user;

/**
 * 最近发表评论的用户，带评论的书名和时间
 */
public class CommentatorUser extends User {
	private static final long serialVersionUID = 1L;

	public String bookname;
	public long release_time_value;

	public String getBookname() {
		return bookname;
	}

	public long getRelease_time_value() {
		return release_time_value;
	}
}
