/*
 * One page of the reward ranking in a Pagination, plus the current user's own entry: the TagUser
 * from user_info, the int rank and the long coins. It mirrors PumpkinContributorRank, with coins
 * in place of pumpcount.
 */
package com.lordalio.content.bean.reward;

import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.TagUser;

/**
 * 打赏榜的一页，以及当前用户的名次和打赏的金币
 */
public class RewardContributorRank {
	private Pagination<RewardContributor> items;
	@SerializedName("user_info")
	private TagUser userInfo;
	private int rank;
	private long coins;

	public Pagination<RewardContributor> getItems() {
		return items;
	}

	public TagUser getUserInfo() {
		return userInfo;
	}

	public int getRank() {
		return rank;
	}

	public long getCoins() {
		return coins;
	}
}
