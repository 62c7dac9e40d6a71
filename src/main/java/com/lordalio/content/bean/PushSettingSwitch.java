/*
 * One push setting, held as strings; value is the only field with a setter, so key and label come
 * only from the parser.
 */
package com.lordalio.content.bean;

/**
 * 推送设置项：key为push_hours时value是接收时段（如8-22），其余为开关（true/false）
 */
public class PushSettingSwitch {
	private String key;
	private String label;
	private String value;

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
