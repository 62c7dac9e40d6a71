/*
 * Gift implements Props, so a list of Gift can be offered as a list of Props, as RewardPannel
 * does. Gson maps its camelCase fields from snake_case keys, while silver_deductable and
 * silver_deduct_rate already match theirs. Every value is read-only.
 */
package com.lordalio.content.bean.reward;

import com.google.gson.annotations.SerializedName;

/**
 * 礼物：打赏面板上的付费礼物，也是打赏记录、收到的礼物中的礼物信息
 */
public class Gift implements Props {
	private int id;
	private String name;
	@SerializedName("icon_url")
	private String iconUrl;
	@SerializedName("offline_icon_url")
	private String offlineIconUrl;
	@SerializedName("prop_type")
	private int propType;
	@SerializedName("style_id")
	private int styleId;
	private int category;
	private int coins;
	/**
	 * With a discount, coins is the price charged and originalCoins the list price; for example,
	 * 80 and 100 mean a 20-coin reduction.
	 */
	@SerializedName("original_coins")
	private int originalCoins;
	private int silver_deductable;
	/**
	 * A percentage, so a rate of 30 on a 100-coin gift covers 30 coins' worth with silver when
	 * silver_deductable is 1.
	 */
	private int silver_deduct_rate;

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getIconUrl() {
		return iconUrl;
	}

	/** 未获得时显示的灰色图标 */
	public String getOfflineIconUrl() {
		return offlineIconUrl;
	}

	@Override
	public int getPropType() {
		return propType;
	}

	@Override
	public int getStyleId() {
		return styleId;
	}

	@Override
	public int getCategory() {
		return category;
	}

	@Override
	public int getCoins() {
		return coins;
	}

	@Override
	public int getOriginalCoins() {
		return originalCoins;
	}

	@Override
	public int getSilver_deductable() {
		return silver_deductable;
	}

	@Override
	public int getSilver_deduct_rate() {
		return silver_deduct_rate;
	}
}
