/*
 * One reward income for a work: who gave it, the gift name through the nested GiftInfo, coins, the
 * money amount and a creation time. All fields are private with getters only.
 */
package com.lordalio.content.bean.reward;

import com.lordalio.content.bean.user.TagUser;

/**
 * 作品收到的打赏收入
 */
public class BookRewardIncome {
	private TagUser contributorInfo;
	private GiftInfo giftInfo;
	private int coins;
	/**
	 * Integer cents, so 1200 is 12.00.
	 */
	private int rmbCent;
	private long createTimeValue;

	public TagUser getContributorInfo() {
		return contributorInfo;
	}

	public GiftInfo getGiftInfo() {
		return giftInfo;
	}

	public int getCoins() {
		return coins;
	}

	public int getRmbCent() {
		return rmbCent;
	}

	public long getCreateTimeValue() {
		return createTimeValue;
	}

	public static class GiftInfo {
		private String name;

		public String getName() {
			return name;
		}
	}
}
