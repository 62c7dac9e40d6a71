/*
 * Has no constructor, so its public fields start null or 0 until assigned.
 */
package com.lordalio.message.user.withdraw;

/**
 * 微信授权登录的回调结果
 */
public class WeiXinLoginMessage {
	public String code;
	public String country;
	public int errCode;
}
