/*
 * Pairs a recommended new author's BasicUser with a line of recommendation text. Public fields
 * with getters, all unset by default.
 */
package com.lordalio.content.bean.hotauthor;

import com.lordalio.content.bean.user.BasicUser;

/**
 * 推荐的新作者：用户与推荐语
 */
public class NewAuthorRecmmend {

	public long id;
	public BasicUser user;
	public String banter;

	public long getId() {
		return id;
	}

	public BasicUser getUser() {
		return user;
	}

	public String getBanter() {
		return banter;
	}
}
