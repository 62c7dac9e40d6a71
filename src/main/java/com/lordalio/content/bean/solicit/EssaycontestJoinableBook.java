/*
 * A book the user may submit to a contest. Gson fills its id, name, cover and word count, mapping
 * the snake_case keys for cover and word count.
 */
package com.lordalio.content.bean.solicit;

import com.google.gson.annotations.SerializedName;

/**
 * 可投稿到征文的作品
 */
public class EssaycontestJoinableBook {

	private int id;
	private String name;
	@SerializedName("cover_url")
	private String coverUrl;
	@SerializedName("word_count")
	private int wordCount;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public int getWordCount() {
		return wordCount;
	}
}
