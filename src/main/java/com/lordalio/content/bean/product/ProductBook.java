/*
 * A read-only view of a premium book with public fields and getters. The id is a String, and
 * author_name holds the author's name as plain text.
 */
package com.lordalio.content.bean.product;

/**
 * 精品书籍
 */
public class ProductBook {
	public String id;
	public String name;
	public String cover_url;
	public String author_name;
	public String summary;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCover_url() {
		return cover_url;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public String getSummary() {
		return summary;
	}
}
