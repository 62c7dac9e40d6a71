/*
 * Names the loaded chapter by id through a public mutable field.
 */
package com.lordalio.message.reader;

/**
 * 章节内容（如图片）加载完成，阅读视图需要刷新
 */
public class RefreshReaderViewMessage {
	public String chapterId;

	public RefreshReaderViewMessage(String chapterId) {
		this.chapterId = chapterId;
	}
}
