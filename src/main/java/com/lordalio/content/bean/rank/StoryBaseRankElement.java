/*
 * One story row on a story ranking: name, cover, owner nickname, genre and read count. id is
 * public but, unlike the rest, has no getter.
 */
package com.lordalio.content.bean.rank;

/**
 * 故事榜单中的一项
 */
public class StoryBaseRankElement {
	public long id;
	public String name;
	public String cover_url;
	public String owner_nickname;
	public String genre_name;
	public long read_count;

	public String getName() {
		return name;
	}

	public String getCover_url() {
		return cover_url;
	}

	public String getOwner_nickname() {
		return owner_nickname;
	}

	public String getGenre_name() {
		return genre_name;
	}

	public long getRead_count() {
		return read_count;
	}
}
