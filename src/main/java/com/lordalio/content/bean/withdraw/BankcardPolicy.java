/*
 * A read-only holder for the withdrawal agreement's title, text, version and whether the user has
 * agreed; nothing in the class sets these fields.
 */
package com.lordalio.content.bean.withdraw;

/**
 * 提现用户协议
 */
public class BankcardPolicy {
	private String title;
	private String content;
	private String version;
	private boolean agreed;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getVersion() {
		return version;
	}

	public boolean isAgreed() {
		return agreed;
	}
}
