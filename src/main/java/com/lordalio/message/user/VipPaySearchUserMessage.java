/*
 * Wraps the chosen User, set once in the constructor and returned by getUser.
 */
package com.lordalio.message.user;

import com.lordalio.content.bean.user.User;

/**
 * 在用户搜索中选中了要代付VIP的用户
 */
public class VipPaySearchUserMessage {

	private final User user;

	public VipPaySearchUserMessage(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
