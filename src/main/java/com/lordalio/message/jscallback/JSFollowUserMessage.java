/*
 * Immutable pair of a success flag and a Bundle, both set once in the constructor; nothing here
 * rejects a null Bundle.
 */
package com.lordalio.message.jscallback;

import android.os.Bundle;

/**
 * 网页发起的关注操作的结果，data 为回传网页的数据
 */
public class JSFollowUserMessage {

	private final boolean success;
	private final Bundle data;

	public JSFollowUserMessage(boolean success, Bundle data) {
		this.success = success;
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public Bundle getData() {
		return data;
	}
}
