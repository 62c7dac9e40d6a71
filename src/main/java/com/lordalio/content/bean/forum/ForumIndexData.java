/*
 * Forum home data: a list of OfficialBoard sections and a Pagination of recommended
 * OfficialForumThread posts, which carries the first page and hasMore for loading more.
 */
package com.lordalio.content.bean.forum;

import com.lordalio.content.bean.Pagination;

import java.util.List;

/**
 * 论坛首页：官方版块列表和推荐（热门）帖子
 */
public class ForumIndexData {

	private List<OfficialBoard> officialBoards;
	private Pagination<OfficialForumThread> recommendThreads;

	public List<OfficialBoard> getOfficialBoards() {
		return officialBoards;
	}

	public Pagination<OfficialForumThread> getRecommendThreads() {
		return recommendThreads;
	}

	/**
	 * The setters let this object be assembled in code as well as parsed.
	 */
	public void setOfficialBoards(List<OfficialBoard> officialBoards) {
		this.officialBoards = officialBoards;
	}

	public void setRecommendThreads(Pagination<OfficialForumThread> recommendThreads) {
		this.recommendThreads = recommendThreads;
	}
}
