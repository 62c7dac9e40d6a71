/*
 * An overview of rewards for a work as read by Gson. It holds coin and pumpkin totals as longs,
 * plus three top lists mapped from snake_case keys. Unlike the lists in BookRewardGift, these have
 * no initializer, so a missing key leaves them null.
 */
package com.lordalio.content.bean.reward;

import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.ppkin.PumpkinContributor;

import java.util.List;

/**
 * 作品的打赏概况：打赏金币和南瓜总数，收到最多的礼物、打赏榜和护书榜的前几名
 */
public class BookRewardsSummary {
	private long coins;
	private long pumpkin;
	@SerializedName("top_gifts")
	private List<RewardGift> topGifts;
	@SerializedName("top_contributors")
	private List<RewardContributor> topContributors;
	@SerializedName("top_pumpkin_contributors")
	private List<PumpkinContributor> topPumpkinContributors;

	public long getCoins() {
		return coins;
	}

	public long getPumpkin() {
		return pumpkin;
	}

	public List<RewardGift> getTopGifts() {
		return topGifts;
	}

	public List<RewardContributor> getTopContributors() {
		return topContributors;
	}

	public List<PumpkinContributor> getTopPumpkinContributors() {
		return topPumpkinContributors;
	}
}
