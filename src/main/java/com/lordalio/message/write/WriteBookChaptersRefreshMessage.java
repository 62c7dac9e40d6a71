/*
 * Names the book to refresh by its local long id, fixed at construction.
 */
package com.lordalio.message.write;

/**
 * 刷新一部作品的章节列表
 */
public class WriteBookChaptersRefreshMessage {

	private final long localBookId;

	public WriteBookChaptersRefreshMessage(long localBookId) {
		this.localBookId = localBookId;
	}

	public long getLocalBookId() {
		return localBookId;
	}
}
