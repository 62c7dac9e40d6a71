/*
 * Wraps the tag hits of a combined search. Each nested entry pairs a tag with its book count.
 */
package com.lordalio.content.bean.search;

import java.util.List;

/**
 * 综合搜索的标签结果
 */
public class GeneralSearchTagResult {

	public List<TagsBean> data;

	/**
	 * 一个标签与其下的作品数
	 */
	public static class TagsBean {
		public int id;
		public String tag;
		public int book_num;
	}
}
