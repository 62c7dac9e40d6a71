/*
 * A plain bean for a contributed work that passed review. It holds a numeric id, the name, cover
 * address, author nickname and an official tag string. Each field has a getter and setter and
 * nothing is validated.
 */
package com.lordalio.content.bean.homepageContribute;

/**
 * 投稿审核通过的作品
 */
public class ReviewPassedBook {
	/**
	 * A long, whereas ProductBook and BaseModuleBean keep their ids as String.
	 */
	private long id;
	private String name;
	private String cover_url;
	private String author_nickname;
	private String official_tag;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getAuthor_nickname() {
		return author_nickname;
	}

	public void setAuthor_nickname(String author_nickname) {
		this.author_nickname = author_nickname;
	}

	public String getOfficial_tag() {
		return official_tag;
	}

	public void setOfficial_tag(String official_tag) {
		this.official_tag = official_tag;
	}
}
