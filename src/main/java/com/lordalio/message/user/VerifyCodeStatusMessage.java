/*
 * Takes primitive booleans and boxes them into Boolean fields, so the getters never return null
 * for objects built here.
 */
package com.lordalio.message.user;

/**
 * 获取短信验证码前是否需要图片验证码、是否需要token
 */
public class VerifyCodeStatusMessage {
	private Boolean is_sms_need_pic;
	private Boolean is_sms_need_token;

	public VerifyCodeStatusMessage(boolean needPic, boolean needToken) {
		this.is_sms_need_pic = needPic;
		this.is_sms_need_token = needToken;
	}

	public Boolean getIs_sms_need_pic() {
		return is_sms_need_pic;
	}

	public Boolean getIs_sms_need_token() {
		return is_sms_need_token;
	}
}
