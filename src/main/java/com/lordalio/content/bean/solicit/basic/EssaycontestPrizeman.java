/*
 * One winner entry in a prize group, read by Gson. It holds the book, the author, the cover, the
 * popularity and the prize text.
 */
package com.lordalio.content.bean.solicit.basic;

import com.google.gson.annotations.SerializedName;

/**
 * 获奖作品
 */
public class EssaycontestPrizeman {

	@SerializedName("book_id")
	private String bookId;
	@SerializedName("book_name")
	private String bookName;
	@SerializedName("author_name")
	private String authorName;
	@SerializedName("cover_url")
	private String coverUrl;
	private int renqi;
	@SerializedName("prize_desc")
	private String prizeDesc;

	public String getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public int getRenqi() {
		return renqi;
	}

	public String getPrizeDesc() {
		return prizeDesc;
	}
}
