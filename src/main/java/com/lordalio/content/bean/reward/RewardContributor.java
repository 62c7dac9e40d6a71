/*
 * One row of the reward ranking. Gson maps user_info and user_guard_flag to camelCase fields, and
 * coins is a long count of the coins this user gave.
 */
package com.lordalio.content.bean.reward;

import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.user.TagUser;

/**
 * 打赏榜上的一位：用户和打赏的金币
 */
public class RewardContributor {
	@SerializedName("user_info")
	private TagUser userInfo;
	@SerializedName("user_guard_flag")
	private boolean userGuardFlag;
	private long coins;

	public TagUser getUserInfo() {
		return userInfo;
	}

	public boolean isUserGuardFlag() {
		return userGuardFlag;
	}

	public long getCoins() {
		return coins;
	}
}
