/*
 * Carries the changed chapter's local long id, fixed at construction.
 */
package com.lordalio.message.write;

/**
 * 本地章节已更新
 */
public class WriteChapterUpdateMessage {

	private final long localChapterId;

	public WriteChapterUpdateMessage(long localChapterId) {
		this.localChapterId = localChapterId;
	}

	public long getLocalChapterId() {
		return localChapterId;
	}
}
