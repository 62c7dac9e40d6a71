/*
 * One loaded page of home recommendations, reusing HomePortletResult.BookInfo entries.
 */
package com.lordalio.content.bean.portlet;

import java.util.List;

/**
 * 首页栏目下推荐的书（分页加载）
 */
public class HomeRecommendBooks {

	public Data data;

	public static class Data {
		public List<HomePortletResult.BookInfo> books;
	}
}
