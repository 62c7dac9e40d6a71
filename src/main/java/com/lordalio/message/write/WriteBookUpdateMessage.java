/*
 * Carries the changed book's local long id, fixed at construction.
 */
package com.lordalio.message.write;

/**
 * 本地作品信息已更新
 */
public class WriteBookUpdateMessage {

	private final long localBookId;

	public WriteBookUpdateMessage(long localBookId) {
		this.localBookId = localBookId;
	}

	public long getLocalBookId() {
		return localBookId;
	}
}
