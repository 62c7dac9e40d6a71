/*
 * Immutable pair of local book id and local chapter id for the removed chapter; the getter name
 * keeps the field's spelling.
 */
package com.lordalio.message.write;

/**
 * 删除了章节
 */
public class WriteChapterDeleteMessage {

	private final long localBookId;
	private final long localChpaterId;

	public WriteChapterDeleteMessage(long localBookId, long localChpaterId) {
		this.localBookId = localBookId;
		this.localChpaterId = localChpaterId;
	}

	public long getLocalBookId() {
		return localBookId;
	}

	public long getLocalChpaterId() {
		return localChpaterId;
	}
}
