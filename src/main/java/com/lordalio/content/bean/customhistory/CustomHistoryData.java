/*
 * One page of a past custom column: its name, has_more for further pages, and dailystory with one
 * CustomHistoryItem per day.
 */
package com.lordalio.content.bean.customhistory;

import java.util.List;

/**
 * 往期定制栏目的一页
 */
public class CustomHistoryData {
	public String customcolumn_name;
	public boolean has_more;
	public List<CustomHistoryItem> dailystory;

	public String getCustomcolumn_name() {
		return customcolumn_name;
	}

	public boolean isHas_more() {
		return has_more;
	}

	public List<CustomHistoryItem> getDailystory() {
		return dailystory;
	}
}
