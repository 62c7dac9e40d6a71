/*
 * Immutable carrier for one changed setting value, fixed at construction and read back through
 * getValue.
 */
package com.lordalio.message.config;

/**
 * 设置项改变（如图片显示方式），值为新的设置
 */
public class ConfigChangedMessage {

	private final int value;

	public ConfigChangedMessage(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
