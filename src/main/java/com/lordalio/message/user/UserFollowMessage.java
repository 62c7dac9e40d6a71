/*
 * Immutable pair of the target user's id and a flag: true after following, false after
 * unfollowing.
 */
package com.lordalio.message.user;

/**
 * 关注或取消关注了某用户
 */
public class UserFollowMessage {

	private final String userId;
	private final boolean followed;

	public UserFollowMessage(String userId, boolean followed) {
		this.userId = userId;
		this.followed = followed;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isFollowed() {
		return followed;
	}
}
