/*
 * One user row on a user ranking. id is public with no getter, while nickname, avatar and quantum
 * are read through getters.
 */
package com.lordalio.content.bean.rank;

/**
 * 用户榜单中的一项，quantum为榜单数值说明（可含html）
 */
public class UserBaseRankElement {
	public long id;
	public String nickname;
	public String avatar_url;
	public String quantum;

	public String getNickname() {
		return nickname;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public String getQuantum() {
		return quantum;
	}
}
