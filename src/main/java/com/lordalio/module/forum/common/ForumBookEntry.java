/*
 * Holds one work referenced from a post body, or null when the appendix lacks it.
 */
package com.lordalio.module.forum.common;

import com.lordalio.content.bean.book.ReadBook;

/**
 * 帖子正文里引用的一部作品；作品已删除时 book 为null
 */
public class ForumBookEntry {

	/**
	 * Taken from the appendix by id; stays null when not found.
	 */
	public ReadBook book;
}
