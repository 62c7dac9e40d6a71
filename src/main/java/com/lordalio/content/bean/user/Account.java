/*
 * The signed-in user's account, extending TagUser with profile data, linked third-party accounts,
 * balances, unread counters and permission flags. Public fields may be filled by fastjson or by
 * Gson. Where the key differs from the field name, the field carries both JSONField and
 * SerializedName, so each library finds it. Removing one annotation would leave the field empty
 * whenever that library does the parsing. Most fields have getters only; gender, coinBalance and
 * pkinNum also have setters.
 */
package com.lordalio.content.bean.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * 当前登录用户的账号：资料、绑定的第三方账号、余额、未读消息数与权限
 */
public class Account extends TagUser {
	/**
	 * Version id for Java serialization; Account is Serializable through TagUser.
	 */
	private static final long serialVersionUID = 1L;

	/** 1 男，0 女 */
	public int gender;
	public String birthday;
	public String email;
	public String address;
	public String phone;
	/** 签约联系用的手机号与QQ号 */
	public String telphone;
	public String qqnumber;
	/** 已绑定的第三方账号（空表示未绑定）与其昵称 */
	public String qq;
	/**
	 * qq_name is named for both libraries so either one reads the nickname.
	 */
	@JSONField(name = "qq_name")       @SerializedName("qq_name")       public String qqName;
	public String wechat;
	public String weibo;
	@JSONField(name = "weibo_name")    @SerializedName("weibo_name")    public String weiboName;
	/** 注册时使用的主账号类型：phone、qq、weibo、wechat */
	public String main;
	/**
	 * Declared here as well as in User, because Account extends TagUser and not User.
	 */
	public String chat_uid;
	/**
	 * Coin balance is a long, while the energy balance below is an int.
	 */
	@JSONField(name = "coin_balance")      @SerializedName("coin_balance")      public long coinBalance;
	public long silver_total;
	@JSONField(name = "energy_balance")    @SerializedName("energy_balance")    public int energyBalance;
	@JSONField(name = "feed_funs_count")            @SerializedName("feed_funs_count")            public int feedFunsCount;
	@JSONField(name = "feed_friend_count")          @SerializedName("feed_friend_count")          public int feedFriendCount;
	@JSONField(name = "feed_remind_count")          @SerializedName("feed_remind_count")          public int feedRemindCount;
	@JSONField(name = "feed_system_remind_count")   @SerializedName("feed_system_remind_count")   public int feedSystemRemindCount;
	@JSONField(name = "feed_back")                  @SerializedName("feed_back")                  public int feedBack;
	/** 1 表示可以评论 */
	public int can_comment;
	public boolean can_chat;
	public boolean disable_recommended;
	@JSONField(name = "gesture_lock")    @SerializedName("gesture_lock")    public boolean gestureLock;
	/** 南瓜数，保存在本地设置中，不在账号JSON里 */
	private transient int pkinNum;

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getQqnumber() {
		return qqnumber;
	}

	public String getQq() {
		return qq;
	}

	public String getQqName() {
		return qqName;
	}

	public String getWechat() {
		return wechat;
	}

	public String getWeibo() {
		return weibo;
	}

	public String getWeiboName() {
		return weiboName;
	}

	public String getMain() {
		return main;
	}

	public String getChat_uid() {
		return chat_uid;
	}

	public long getCoinBalance() {
		return coinBalance;
	}

	public void setCoinBalance(long coinBalance) {
		this.coinBalance = coinBalance;
	}

	public long getSilver_total() {
		return silver_total;
	}

	public int getEnergyBalance() {
		return energyBalance;
	}

	public int getFeedFunsCount() {
		return feedFunsCount;
	}

	public int getFeedFriendCount() {
		return feedFriendCount;
	}

	public int getFeedRemindCount() {
		return feedRemindCount;
	}

	public int getFeedSystemRemindCount() {
		return feedSystemRemindCount;
	}

	public int getFeedBack() {
		return feedBack;
	}

	/**
	 * Returns the raw int despite the is prefix; per the field note, 1 means commenting is
	 * allowed.
	 */
	public int isCan_comment() {
		return can_comment;
	}

	public boolean getCan_chat() {
		return can_chat;
	}

	public boolean isDisable_recommended() {
		return disable_recommended;
	}

	public boolean hasGestureLock() {
		return gestureLock;
	}

	/**
	 * The only way to set pkinNum. The field is transient, so Gson and Java serialization skip it,
	 * and there is no getter here.
	 */
	public void setpPkinNum(int pkinNum) {
		this.pkinNum = pkinNum;
	}
}
