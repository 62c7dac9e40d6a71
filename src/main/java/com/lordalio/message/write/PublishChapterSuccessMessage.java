/*
 * Carries one TraceWriteBookInfo in a public final field; the reference is fixed, but every field
 * of the nested class is public and mutable.
 */
package com.lordalio.message.write;

/**
 * 章节内容上传（type 1）或发布（type 2）成功
 */
public class PublishChapterSuccessMessage {

	public final TraceWriteBookInfo bookInfo;

	public PublishChapterSuccessMessage(TraceWriteBookInfo bookInfo) {
		this.bookInfo = bookInfo;
	}

	/**
	 * 统计用的作品与章节信息
	 */
	public static class TraceWriteBookInfo {
		public int type;
		public long bookId;
		public String bookName;
		public String bookTag;
		public int signed;
		public long chapterId;
		public String chapterName;
		public int wordCount;
	}
}
