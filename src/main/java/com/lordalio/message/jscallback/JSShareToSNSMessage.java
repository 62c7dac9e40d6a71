/*
 * Immutable pair of a share success flag and an optional Bundle, both fixed in the constructor.
 */
package com.lordalio.message.jscallback;

import android.os.Bundle;

/**
 * 分享到社交网络的结果，callbackData 为回传网页的数据
 */
public class JSShareToSNSMessage {

	private final boolean success;
	private final Bundle callbackData;

	/**
	 * Delegates with a null Bundle, so getCallbackData then returns null.
	 */
	public JSShareToSNSMessage(boolean success) {
		this(success, null);
	}

	public JSShareToSNSMessage(boolean success, Bundle callbackData) {
		this.success = success;
		this.callbackData = callbackData;
	}

	public boolean isSuccess() {
		return success;
	}

	public Bundle getCallbackData() {
		return callbackData;
	}
}
