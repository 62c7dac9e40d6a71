/*
 * One user who favorited an author's work: the TagUser, the book's name, and the time the favorite
 * was created.
 */
package com.lordalio.content.bean.book;

import com.lordalio.content.bean.user.TagUser;

/**
 * 收藏了作者作品的用户
 */
public class BookFavorUser {

	public TagUser user;
	public String book_name;
	public long create_time_value;

	public TagUser getUser() {
		return user;
	}

	public String getBookName() {
		return book_name;
	}

	public long getCreate_time_value() {
		return create_time_value;
	}
}
