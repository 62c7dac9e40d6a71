/*
 * Read-only data for summoning a gift the user has not yet received. Gson maps the summon_coins
 * key onto summonCoins.
 */
package com.lordalio.content.bean.reward;

import com.google.gson.annotations.SerializedName;

/**
 * 召唤一个还没收到的礼物：召唤号、礼物号、需要的金币和打赏时签名用的 token
 */
public class SummonGift {
	private int id;
	private int giftid;
	@SerializedName("summon_coins")
	private int summonCoins;
	private String token;

	public int getId() {
		return id;
	}

	public int getGiftid() {
		return giftid;
	}

	public int getSummonCoins() {
		return summonCoins;
	}

	public String getToken() {
		return token;
	}
}
