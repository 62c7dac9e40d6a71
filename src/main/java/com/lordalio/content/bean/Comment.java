/*
 * Serializable book comment record. Paired annotations map the snake_case JSON keys onto camelCase
 * fields for both fastjson and Gson. Most fields are read through getters only. The book id,
 * title, content, like count and liked flag also have setters.
 */
package com.lordalio.content.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.user.TagUser;

import java.io.Serializable;

/**
 * 书籍的一条评论
 */
public class Comment implements Serializable {
	/**
	 * Set explicitly, so the serialized form does not depend on a computed UID.
	 */
	private static final long serialVersionUID = 1L;

	public long id;
	/**
	 * Both annotations name the same key so that fastjson and Gson parse the same JSON; any new
	 * renamed field needs both.
	 */
	@JSONField(name = "book_id")              @SerializedName("book_id")              public long bookid;
	public String title;
	public String content;
	/** 评论所在章节的标题，评论整本书时为空 */
	public String chapter;
	public TagUser author;
	/** 发表时间（秒） */
	@JSONField(name = "release_time_value")   @SerializedName("release_time_value")   public long releaseTime;
	@JSONField(name = "like_count")           @SerializedName("like_count")           public int likeCount;
	public boolean liked;
	@JSONField(name = "revert_count")         @SerializedName("revert_count")         public int revertCount;
	public boolean essential;
	public boolean ontop;
	/** 评论者是否为该书的守护者 */
	@JSONField(name = "user_guard_flag")      @SerializedName("user_guard_flag")      public boolean userGuardFlag;

	public long getId() {
		return id;
	}

	public long getBookid() {
		return bookid;
	}

	public void setBookid(long bookid) {
		this.bookid = bookid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getChapter() {
		return chapter;
	}

	public TagUser getAuthor() {
		return author;
	}

	public long getReleaseTime() {
		return releaseTime;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public int getRevertCount() {
		return revertCount;
	}

	public boolean isEssential() {
		return essential;
	}

	public boolean isOntop() {
		return ontop;
	}

	public boolean isUserGuardFlag() {
		return userGuardFlag;
	}
}
