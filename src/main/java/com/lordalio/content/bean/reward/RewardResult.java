/*
 * The result of a reward: the record id, present coins, an income help text and a list of Gift.
 * All are read-only, with snake_case field names that match their keys.
 */
package com.lordalio.content.bean.reward;

import java.util.List;

/**
 * 打赏的结果：打赏记录号、获赠的红包金币、作者得到的收入说明和开出的礼物
 */
public class RewardResult {
	private int reward_id;
	private int present_coins;
	private String income_help_txt;
	private List<Gift> gifts;

	public int getReward_id() {
		return reward_id;
	}

	public int getPresent_coins() {
		return present_coins;
	}

	public String getIncome_help_txt() {
		return income_help_txt;
	}

	public List<Gift> getGifts() {
		return gifts;
	}
}
