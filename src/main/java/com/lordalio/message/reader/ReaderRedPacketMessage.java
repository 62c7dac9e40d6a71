/*
 * Carries a chapter id, a word_count int and a status code; no setters exist, so all three are
 * fixed when the event is created.
 */
package com.lordalio.message.reader;

/**
 * 阅读红包状态：0 条件满足，1 红包已落下，2 拆包，-1 红包创建失败
 */
public class ReaderRedPacketMessage {
	private String chapterid;
	private int word_count;
	private int status;

	public ReaderRedPacketMessage(String chapterid, int word_count, int status) {
		this.chapterid = chapterid;
		this.word_count = word_count;
		this.status = status;
	}

	public String getChapterid() {
		return chapterid;
	}

	public int getWord_count() {
		return word_count;
	}

	public int getStatus() {
		return status;
	}
}
