/*
 * Serializable details of the comic linked to a book: its name, author, cover URL and
 * recommendation text, plus turn_url, the address to open.
 */
package com.lordalio.content.bean.book;

import java.io.Serializable;

/**
 * 书籍对应的漫画：名称、作者、封面、推荐语与跳转地址
 */
public class CartoonInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String author_name;
	public String cover_url;
	public String recommend_words;
	public String turn_url;

	public String getName() {
		return name;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public String getCover_url() {
		return cover_url;
	}

	public String getRecommend_words() {
		return recommend_words;
	}

	public String getTurn_url() {
		return turn_url;
	}
}
