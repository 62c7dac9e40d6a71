/*
 * A serializable reply draft saved on the device: the target threadId and replyToPostId, the typed
 * text, and the images and books the user chose.
 */
package com.lordalio.content.bean.forum;

import com.lordalio.content.bean.book.ReadBook;

import java.io.Serializable;
import java.util.List;

/**
 * 本地保存的帖子回复草稿：文字、选择的图片和书籍
 */
public class LocalThreadDraft implements Serializable {
	private static final long serialVersionUID = 1L;

	public long threadId;
	public long replyToPostId;
	public String threadContent;
	public List<String> userChoseImages;
	public List<ReadBook> userChoseBooks;
}
