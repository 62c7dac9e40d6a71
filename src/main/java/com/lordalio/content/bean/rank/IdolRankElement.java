/*
 * One page of idol ranking items; data.items reuses HomePortletResult.BookInfo entries.
 */
package com.lordalio.content.bean.rank;

import com.lordalio.content.bean.portlet.HomePortletResult;

import java.util.List;

/**
 * 偶像榜中的书（分页加载）
 */
public class IdolRankElement {

	public Data data;

	public static class Data {
		public List<HomePortletResult.BookInfo> items;
	}
}
