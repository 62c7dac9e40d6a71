/*
 * Carries the new book's local long id, fixed at construction.
 */
package com.lordalio.message.write;

/**
 * 新建了本地作品
 */
public class WriteBookCreateMessage {

	private final long localBookId;

	public WriteBookCreateMessage(long localBookId) {
		this.localBookId = localBookId;
	}

	public long getLocalBookId() {
		return localBookId;
	}
}
