/*
 * Base user profile extended by Account, BasicUser and VipBookReadHistory. It holds the nickname,
 * avatar, levels, verification state and three VIP records. Public fields carry both JSONField and
 * SerializedName where the key differs, so fastjson and Gson map them the same way. isWriteVip is
 * the only method that derives a value instead of returning a field.
 */
package com.lordalio.content.bean.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户的基本信息：昵称、头像、等级、认证与会员信息
 */
public class TagUser implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum Gender {
		Male, Female
	}

	/**
	 * Plain field name, so both libraries match the id key without annotations.
	 */
	public long id;
	@JSONField(name = "nickname")               @SerializedName("nickname")               public String nickName;
	@JSONField(name = "avatar_url")             @SerializedName("avatar_url")             public String avatar;
	@JSONField(name = "avatar_decorate_url")    @SerializedName("avatar_decorate_url")    public String avatarDecorateUrl;
	@JSONField(name = "author_level")           @SerializedName("author_level")           public int authorLevel;
	@JSONField(name = "spender_level")          @SerializedName("spender_level")          public int spenderLevel;
	@JSONField(name = "status_info")            @SerializedName("status_info")            public String statusInfo;
	/** 认证说明，认证作者才有 */
	@JSONField(name = "verify_info")            @SerializedName("verify_info")            public String verifyInfo;
	@JSONField(name = "auth")                   @SerializedName("auth")                   public boolean auth;
	/** 作家会员的历史等级，会员过期后仍用于显示灰色图标 */
	@JSONField(name = "vip_write_grade")        @SerializedName("vip_write_grade")        public int vipWriteGrade;
	@JSONField(name = "svip_info")              @SerializedName("svip_info")              public VipInfoTag svipInfo;
	/**
	 * These two keep snake_case names, which lets both libraries match the keys without
	 * annotations.
	 */
	public VipInfoTag vip_reader_info;
	public VipInfoTag vip_writer_info;
	/** 1 表示签约作者 */
	public int fire_signed;
	@JSONField(name = "in_birthday_range")      @SerializedName("in_birthday_range")      public boolean inBirthdayRange;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvatarDecorateUrl() {
		return avatarDecorateUrl;
	}

	public int getAuthorLevel() {
		return authorLevel;
	}

	public int getSpenderLevel() {
		return spenderLevel;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public String getVerifyInfo() {
		return verifyInfo;
	}

	public boolean isAuth() {
		return auth;
	}

	public int getVipWriteGrade() {
		return vipWriteGrade;
	}

	public VipInfoTag getSvipInfo() {
		return svipInfo;
	}

	public VipInfoTag getVip_reader_info() {
		return vip_reader_info;
	}

	public VipInfoTag getVip_writer_info() {
		return vip_writer_info;
	}

	/**
	 * 作家会员是否有效
	 */
	public boolean isWriteVip() {
		// Checks for null first, so a user without a writer VIP record counts as not a VIP instead
		// of throwing. A null record gives false; a record with is_vip true gives true.
		return vip_writer_info != null && vip_writer_info.isVip();
	}

	public boolean isInBirthdayRange() {
		return inBirthdayRange;
	}
}
