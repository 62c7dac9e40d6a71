/*
 * Stores the login source string passed at construction in a final field.
 */
package com.lordalio.message.user;

/**
 * 用户登录成功
 */
public class UserLoginMessage {

	private final String source;

	public UserLoginMessage(String source) {
		this.source = source;
	}
}
