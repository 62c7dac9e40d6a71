/*
 * Records the local book and chapter ids; receivers can read the book id through getLocalBookId.
 */
package com.lordalio.message.write;

/**
 * 新增了章节
 */
public class WriteChapterAddMessage {
	private long localBookId;
	private long localChapterId;

	public WriteChapterAddMessage(long localBookId, long localChapterId) {
		this.localBookId = localBookId;
		this.localChapterId = localChapterId;
	}

	public long getLocalBookId() {
		return localBookId;
	}
}
