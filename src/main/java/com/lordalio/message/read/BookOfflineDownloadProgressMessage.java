/*
 * Passes progress as an untyped Bundle, so sender and receivers must agree on its keys.
 */
package com.lordalio.message.read;

import android.os.Bundle;

/**
 * 离线下载进度：bookid，总章数 loadsize，已完成 finishsize
 */
public class BookOfflineDownloadProgressMessage {
	private Bundle data;

	public BookOfflineDownloadProgressMessage(Bundle data) {
		this.data = data;
	}

	public Bundle getData() {
		return data;
	}
}
