/*
 * A custom column: its name, its label icon, a target for the "more" entry and the list of
 * CustomLink items shown under it. All are public fields with getters.
 */
package com.lordalio.content.bean.portlet;

import java.util.List;

/**
 * 定制栏目模块
 */
public class CustomModuleBean {
	public String customcolumn_name;
	public String label_icon;
	public String more_target;
	public List<CustomLink> data;

	public String getCustomcolumn_name() {
		return customcolumn_name;
	}

	public String getLabel_icon() {
		return label_icon;
	}

	public String getMore_target() {
		return more_target;
	}

	public List<CustomLink> getData() {
		return data;
	}
}
