/*
 * Plain holder for one third-party login binding, built by OAuth2Client from saved preferences and
 * checked with isValid.
 */
package com.ixneren.gluepudding.sharekit.bind;

/**
 * 第三方授权得到的绑定信息
 */
public class OAuth2BindData {
	/** qq / sina / wechat / huawei */
	public String type;
	public String accessToken;
	/** QQ的openid、微博的uid；微信为授权code */
	public String openId;
	/**
	 * Absolute expiry time in milliseconds since the epoch, as saveBindLocal computes it; 0 means
	 * it never expires.
	 */
	public long expiresIn;
	/** 第三方昵称 */
	public String name;

	public OAuth2BindData() {
	}

	public OAuth2BindData(String type, String accessToken, String openId, long expiresIn, String name) {
		this.type = type;
		this.accessToken = accessToken;
		this.openId = openId;
		this.expiresIn = expiresIn;
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public String getName() {
		return name;
	}

	/** 有令牌或授权码，且没有过期（expiresIn为0表示不过期） */
	public boolean isValid() {
		// && binds tighter than ||, so this reads as (token or openId present) and not expired. A
		// binding with only an openId and expiresIn 0 is valid.
		return (accessToken != null && accessToken.length() > 0 || openId != null && openId.length() > 0)
				&& (expiresIn == 0 || expiresIn > System.currentTimeMillis());
	}
}
