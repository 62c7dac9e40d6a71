/*
 * One association row of a contest ranking, read by Gson. The keys for logo, book count and
 * contest id are snake_case.
 */
package com.lordalio.content.bean.solicit.basic;

import com.google.gson.annotations.SerializedName;

/**
 * 参加征文的社团：名次、人气和参赛作品数
 */
public class EssaycontestAssociationTag {

	private int id;
	private String name;
	@SerializedName("logo_url")
	private String logoUrl;
	private int ranking;
	private int renqi;
	@SerializedName("book_count")
	private int bookCount;
	/**
	 * Links the row back to its contest by id.
	 */
	@SerializedName("essaycontest_id")
	private int essaycontestId;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public int getRanking() {
		return ranking;
	}

	public int getRenqi() {
		return renqi;
	}

	public int getBookCount() {
		return bookCount;
	}

	public int getEssaycontestId() {
		return essaycontestId;
	}
}
