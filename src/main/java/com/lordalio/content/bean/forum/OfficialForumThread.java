/*
 * A serializable thread entry in an official board: the ForumThread, the OfficialBoard it belongs
 * to, the user's bit-combined role, and a recommended flag. Every field has a setter.
 */
package com.lordalio.content.bean.forum;

import java.io.Serializable;

/**
 * 官方版块里的帖子：帖子内容、所属版块，以及当前用户对帖子的角色（见ForumThread.THREAD_ROLE_*，按位组合）
 */
public class OfficialForumThread implements Serializable {

	private static final long serialVersionUID = -5113470385815622330L;

	private ForumThread threadInfo;
	private OfficialBoard officialBoardInfo;
	/**
	 * Test for a single role with a bitwise AND, as in (role & flag) != 0, because several flags
	 * can be set at once.
	 */
	private int role;
	private boolean recommended;

	public ForumThread getThreadInfo() {
		return threadInfo;
	}

	public OfficialBoard getOfficialBoardInfo() {
		return officialBoardInfo;
	}

	public int getRole() {
		return role;
	}

	public boolean isRecommended() {
		return recommended;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	public void setThreadInfo(ForumThread threadInfo) {
		this.threadInfo = threadInfo;
	}

	public void setOfficialBoardInfo(OfficialBoard officialBoardInfo) {
		this.officialBoardInfo = officialBoardInfo;
	}

	public void setRole(int role) {
		this.role = role;
	}
}
