/*
 * Wraps one page of books under a category tag, reusing HomePortletResult.BookInfo for each entry.
 */
package com.lordalio.content.bean.book;

import com.lordalio.content.bean.portlet.HomePortletResult;

import java.util.List;

/**
 * 分类标签下的书（分页加载）
 */
public class BookClassificationResult {

	public Data data;

	public static class Data {
		public List<HomePortletResult.BookInfo> books;
	}
}
