/*
 * One gift entry for a work, mapped by Gson from snake_case keys. It holds the prop and gift ids,
 * the count received, an obtained flag and the online int. It also carries random gift data with
 * its own icon, and giftInfo with the full Gift details.
 */
package com.lordalio.content.bean.reward;

import com.google.gson.annotations.SerializedName;

/**
 * 作品收到（或还没收到）的一种礼物：收到的个数；没收到的，online 为 0 时可以召唤
 */
public class RewardGift {
	@SerializedName("prop_id")
	private int propId;
	@SerializedName("gift_id")
	private int giftId;
	private int count;
	private boolean obtained;
	private int online;
	@SerializedName("random_gift")
	private boolean randomGift;
	@SerializedName("random_gift_icon_url")
	private String randomGiftIconUrl;
	@SerializedName("gift_info")
	private Gift giftInfo;

	public int getPropId() {
		return propId;
	}

	public int getGiftId() {
		return giftId;
	}

	public int getCount() {
		return count;
	}

	/**
	 * The boolean getters here use the get prefix rather than is, so callers must use getObtained
	 * and getRandomGift.
	 */
	public boolean getObtained() {
		return obtained;
	}

	public int getOnline() {
		return online;
	}

	public boolean getRandomGift() {
		return randomGift;
	}

	public String getRandomGiftIconUrl() {
		return randomGiftIconUrl;
	}

	public Gift getGiftInfo() {
		return giftInfo;
	}
}
