/*
 * Board home data: the OfficialBoard and a Pagination holding the first page of its
 * OfficialForumThread entries; the setters let it be assembled in code as well as parsed.
 */
package com.lordalio.content.bean.forum;

import com.lordalio.content.bean.Pagination;

/**
 * 版块首页：版块信息和第一页帖子
 */
public class OfficialBoardIndexData {

	private OfficialBoard officialBoard;
	private Pagination<OfficialForumThread> threads;

	public OfficialBoard getOfficialBoard() {
		return officialBoard;
	}

	public Pagination<OfficialForumThread> getThreads() {
		return threads;
	}

	public void setOfficialBoard(OfficialBoard officialBoard) {
		this.officialBoard = officialBoard;
	}

	public void setThreads(Pagination<OfficialForumThread> threads) {
		this.threads = threads;
	}
}
