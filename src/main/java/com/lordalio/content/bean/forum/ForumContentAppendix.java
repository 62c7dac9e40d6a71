/*
 * Serializable attachments of a forum post, keyed by the names the body text uses: images maps
 * names to Image entries, and books maps names to ReadBook entries.
 */
package com.lordalio.content.bean.forum;

import com.lordalio.content.bean.book.ReadBook;

import java.io.Serializable;
import java.util.Map;

/**
 * 帖子内容的附件（图片、书籍），正文中按名称引用：[img]名称[/img]、[book]书籍id[/book]
 */
public class ForumContentAppendix implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<String, Image> images;
	private Map<String, ReadBook> books;

	public Map<String, Image> getImages() {
		return images;
	}

	public Map<String, ReadBook> getBooks() {
		return books;
	}

	/**
	 * Image is Serializable because the outer class holds it in a map, and Java serialization of
	 * that map needs every value to be serializable.
	 */
	public static class Image implements Serializable {
		private static final long serialVersionUID = 1L;

		public String url;
		public int width;
		public int height;
		/** 点击图片打开的链接，可能为空 */
		public String targetUrl;
	}
}
