/*
 * Holds the resend countdown in whole seconds; 60, for instance, means one minute.
 */
package com.lordalio.message.user;

/**
 * 短信验证码已发送，重发倒计时（秒）
 */
public class SmsCodeSendMessage {
	private int expireTime;

	public SmsCodeSendMessage(int expireTime) {
		this.expireTime = expireTime;
	}

	public int getExpireTime() {
		return expireTime;
	}
}
