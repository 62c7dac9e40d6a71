/*
 * One private-message privacy switch: key and label come from the parser, and only the boolean
 * value has a setter.
 */
package com.lordalio.content.bean.chat;

/**
 * 一项私信隐私设置，如“只接收我关注的人的私信”
 */
public class ChatPrivacy {

	private String key;
	private String label;
	private boolean value;

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
