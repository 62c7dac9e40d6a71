/*
 * A ranking module: its name, label icon and "more" target. data is typed as List<Object>, so
 * callers must cast each item themselves.
 */
package com.lordalio.content.bean.portlet;

import java.util.List;

/**
 * 榜单模块，data中为榜单书籍
 */
public class RankModuleBean {
	public String name;
	public String label_icon;
	public String more_target;
	public List<Object> data;

	public String getName() {
		return name;
	}

	public String getLabel_icon() {
		return label_icon;
	}

	public String getMore_target() {
		return more_target;
	}

	public List<Object> getData() {
		return data;
	}
}
