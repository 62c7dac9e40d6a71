/*
 * Serializable carrier for the reading service whose setters return this, so calls chain, e.g. new
 * ReaderMessage().setBookId(id).setType(TYPE_CATALOG).setChapters(list). Catalog replies fill
 * chapters; chapter replies fill content and baseUri.
 */
package com.lordalio.message.reader;

import com.lordalio.content.bean.book.ReadChapter;

import java.io.Serializable;
import java.util.List;

/**
 * 阅读服务收发的数据：交给服务时只有作品（和章节），服务发回时带着目录或章节内容。
 */
public class ReaderMessage implements Serializable {
	/**
	 * Explicit version id, so the serialized form stays compatible across compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 发回的目录 */
	public static final int TYPE_CATALOG = 1;
	/** 发回的章节内容，content 为 null 表示加载失败 */
	public static final int TYPE_CHAPTER = 2;

	private String bookId;
	private String chapterId;
	/**
	 * Stays 0, matching neither TYPE constant, until setType is called.
	 */
	private int type;
	private List<ReadChapter> chapters;
	private String content;
	private String baseUri;

	public String getBookId() {
		return bookId;
	}

	public ReaderMessage setBookId(String bookId) {
		this.bookId = bookId;
		return this;
	}

	public String getChapterId() {
		return chapterId;
	}

	public ReaderMessage setChapterId(String chapterId) {
		this.chapterId = chapterId;
		return this;
	}

	public int getType() {
		return type;
	}

	public ReaderMessage setType(int type) {
		this.type = type;
		return this;
	}

	public List<ReadChapter> getChapters() {
		return chapters;
	}

	public ReaderMessage setChapters(List<ReadChapter> chapters) {
		this.chapters = chapters;
		return this;
	}

	public String getContent() {
		return content;
	}

	public String getBaseUri() {
		return baseUri;
	}

	/**
	 * Setting content always replaces baseUri as well, even when the new baseUri is null.
	 */
	public ReaderMessage setContent(String content, String baseUri) {
		this.content = content;
		this.baseUri = baseUri;
		return this;
	}
}
