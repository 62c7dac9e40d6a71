/*
 * One page of the pumpkin ranking, wrapped in Pagination, together with the current user's own
 * row: user_info mapped by Gson, rank and pumpcount. rank is an int and pumpcount a long, matching
 * count in PumpkinContributor.
 */
package com.lordalio.content.bean.reward;

import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.ppkin.PumpkinContributor;
import com.lordalio.content.bean.user.TagUser;

/**
 * 护书榜的一页，以及当前用户的名次和送的南瓜数
 */
public class PumpkinContributorRank {
	private Pagination<PumpkinContributor> items;
	@SerializedName("user_info")
	private TagUser userInfo;
	private int rank;
	private long pumpcount;

	public Pagination<PumpkinContributor> getItems() {
		return items;
	}

	public TagUser getUserInfo() {
		return userInfo;
	}

	public int getRank() {
		return rank;
	}

	public long getPumpcount() {
		return pumpcount;
	}
}
