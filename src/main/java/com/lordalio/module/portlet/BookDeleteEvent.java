/*
 * Holds the list position, book id and channel key of a removed book, all in public fields.
 */
package com.lordalio.module.portlet;

/**
 * 首页“不感兴趣”删除一本书：列表位置、书籍id和所在频道
 */
public class BookDeleteEvent {
	public int position;
	public String bookId;
	public String channelKey;

	public BookDeleteEvent(int position, String bookId, String channelKey) {
		this.position = position;
		this.bookId = bookId;
		this.channelKey = channelKey;
	}
}
