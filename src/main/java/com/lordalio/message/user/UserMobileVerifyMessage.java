/*
 * Passes the result as an untyped Bundle, so sender and receivers must agree on its key names.
 */
package com.lordalio.message.user;

import android.os.Bundle;

/**
 * 手机号验证结果，data中带code和message
 */
public class UserMobileVerifyMessage {
	private Bundle data;

	public UserMobileVerifyMessage(Bundle data) {
		this.data = data;
	}

	public Bundle getData() {
		return data;
	}
}
