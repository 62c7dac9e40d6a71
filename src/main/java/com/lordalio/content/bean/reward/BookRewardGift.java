/*
 * One gift category for a work. Gson maps category_name to showCategoryStr and the two gift arrays
 * to lists.
 */
package com.lordalio.content.bean.reward;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 作品收到的一类礼物：已收到的和可召唤的，以及这一类的金币总数
 */
public class BookRewardGift {
	@SerializedName("category_name")
	private String showCategoryStr;
	private long coins;
	@SerializedName("obtained_gifts")
	private ArrayList<RewardGift> obtainedGiftsList = new ArrayList<RewardGift>();
	@SerializedName("summonable_gifts")
	private ArrayList<RewardGift> summonableGiftsList = new ArrayList<RewardGift>();

	public String getShowCategoryStr() {
		return showCategoryStr;
	}

	public long getCoins() {
		return coins;
	}

	public ArrayList<RewardGift> getObtainedGiftsList() {
		return obtainedGiftsList;
	}

	public ArrayList<RewardGift> getSummonableGiftsList() {
		return summonableGiftsList;
	}
}
