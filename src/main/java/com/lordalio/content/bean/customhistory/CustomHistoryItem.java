/*
 * One day in a past custom column: date_str as display text and the CustomHistoryLink entries for
 * that day.
 */
package com.lordalio.content.bean.customhistory;

import java.util.List;

/**
 * 往期定制栏目中的一天
 */
public class CustomHistoryItem {
	public String date_str;
	public List<CustomHistoryLink> item_list;

	public String getDate_str() {
		return date_str;
	}

	public List<CustomHistoryLink> getItem_list() {
		return item_list;
	}
}
