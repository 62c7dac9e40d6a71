/*
 * One record of a user funding red packets for a work: contributor_tag is the giver, coins the
 * total amount, coins_pks how many packets it was split into, title the label, and
 * create_time_value when it was made.
 */
package com.lordalio.content.bean.book;

import com.lordalio.content.bean.user.TagUser;

/**
 * 一条包红包记录：谁给作品包了多少金币、分成几个红包
 */
public class RedPacketMakeItem {
	private long id;
	private TagUser contributor_tag;
	private int coins;
	private int coins_pks;
	private String title;
	/**
	 * Every field has a setter, so a record can be built in code as well as parsed.
	 */
	private long create_time_value;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public TagUser getContributor_tag() {
		return contributor_tag;
	}

	public void setContributor_tag(TagUser contributor_tag) {
		this.contributor_tag = contributor_tag;
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public int getCoins_pks() {
		return coins_pks;
	}

	public void setCoins_pks(int coins_pks) {
		this.coins_pks = coins_pks;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getCreate_time_value() {
		return create_time_value;
	}

	public void setCreate_time_value(long create_time_value) {
		this.create_time_value = create_time_value;
	}
}
