/*
 * Carries the removed book's local long id, fixed at construction.
 */
package com.lordalio.message.write;

/**
 * 删除了本地作品
 */
public class WriteBookDeleteMessage {

	private final long localBookId;

	public WriteBookDeleteMessage(long localBookId) {
		this.localBookId = localBookId;
	}

	public long getLocalBookId() {
		return localBookId;
	}
}
