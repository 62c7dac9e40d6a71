/*
 * Server-configured entry with a title, icon and target; the fields are private with getters only,
 * so values arrive through deserialization.
 */
package com.lordalio.content.bean;

/**
 * 服务端配置的入口（如设置页的应用推荐）
 */
public class ConfigableExtentrance {
	private String title;
	private String icon;
	private String target;

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getTarget() {
		return target;
	}
}
