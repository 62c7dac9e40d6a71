/*
 * Guard or tipper of a book: id, nickname, avatar, coins and days, with getters, setters and Java
 * serialization. It does not extend TagUser, so it has none of the level or VIP fields.
 */
package com.lordalio.content.bean.user;

/**
 * 作品的守护者或打赏者：头像、打赏的金币数、守护的天数
 */
public class GuardRewardUser implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String nickname;
	private String avatar;
	/**
	 * Coins are a long, unlike the int days.
	 */
	private long coins;
	private int days;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public long getCoins() {
		return coins;
	}

	public void setCoins(long coins) {
		this.coins = coins;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}
}
