/*
 * Wraps the WriteChapter whose content arrived, fixed in the constructor and returned by
 * getWriteChapter.
 */
package com.lordalio.message.write;

import com.lordalio.content.db.model.WriteChapter;

/**
 * 章节内容已下载到本地
 */
public class WriteChapterContentDownloadedMessage {

	private final WriteChapter writeChapter;

	public WriteChapterContentDownloadedMessage(WriteChapter writeChapter) {
		this.writeChapter = writeChapter;
	}

	public WriteChapter getWriteChapter() {
		return writeChapter;
	}
}
