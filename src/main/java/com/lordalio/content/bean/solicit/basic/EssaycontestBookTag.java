/*
 * One book row of a contest ranking or of the user's own entry, read by Gson. The nested AuthorTag
 * holds the JSON object under the book key: its id, name, cover and author name.
 */
package com.lordalio.content.bean.solicit.basic;

import com.google.gson.annotations.SerializedName;

/**
 * 参赛作品在征文中的情况：名次、人气、票数、是否入围、最近的更新
 */
public class EssaycontestBookTag {

	@SerializedName("book")
	private AuthorTag authorTag;
	private int ranking;
	private int renqi;
	@SerializedName("vote_count")
	private int voteCount;
	private boolean nominated;
	@SerializedName("update_info")
	private String updateInfo;
	/**
	 * Update time is kept as the server's string, not parsed.
	 */
	@SerializedName("update_time")
	private String updateTime;

	public AuthorTag getAuthorTag() {
		return authorTag;
	}

	public int getRanking() {
		return ranking;
	}

	public int getRenqi() {
		return renqi;
	}

	public int getVoteCount() {
		return voteCount;
	}

	public boolean isNominated() {
		return nominated;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * 参赛作品
	 */
	public static class AuthorTag {
		/**
		 * The book id is a String here, while EssaycontestJoinableBook uses an int id.
		 */
		private String id;
		private String name;
		@SerializedName("cover_url")
		private String coverUrl;
		@SerializedName("author_name")
		private String authorName;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getCoverUrl() {
			return coverUrl;
		}

		public String getAuthorName() {
			return authorName;
		}
	}
}
