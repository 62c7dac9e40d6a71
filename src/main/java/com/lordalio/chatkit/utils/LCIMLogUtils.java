/*
 * Logs each exception at error level under one fixed tag, with an empty message.
 */
package com.lordalio.chatkit.utils;

import android.util.Log;

public class LCIMLogUtils {

	private static final String TAG = "LCChatKit";

	public static void logException(Throwable e) {
		Log.e(TAG, "", e);
	}
}
