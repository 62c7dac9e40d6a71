/*
 * One reward record as read by Gson, with SerializedName mapping each snake_case key onto a
 * camelCase field. giftInfo is a full Gift, and giftCount is how many were sent. All values have
 * getters only.
 */
package com.lordalio.content.bean.reward;

import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.user.TagUser;

/**
 * 一条打赏记录：谁在什么时候送了几个什么礼物，值多少金币
 */
public class BookReward {
	@SerializedName("contributor_info")
	private TagUser contributorInfo;
	@SerializedName("user_guard_flag")
	private boolean userGuardFlag;
	@SerializedName("gift_info")
	private Gift giftInfo;
	@SerializedName("gift_count")
	private int giftCount;
	/**
	 * Nothing here derives this from giftCount and the Gift's price; the stored value is returned
	 * as is.
	 */
	@SerializedName("gift_coins")
	private int giftCoins;
	@SerializedName("create_time_value")
	private long createTimeValue;

	public TagUser getContributorInfo() {
		return contributorInfo;
	}

	public boolean isUserGuardFlag() {
		return userGuardFlag;
	}

	public Gift getGiftInfo() {
		return giftInfo;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public int getGiftCoins() {
		return giftCoins;
	}

	public long getCreateTimeValue() {
		return createTimeValue;
	}
}
