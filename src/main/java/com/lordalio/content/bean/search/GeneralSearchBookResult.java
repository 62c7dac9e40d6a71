/*
 * Wraps the book list of a combined search response in one public field.
 */
package com.lordalio.content.bean.search;

import com.lordalio.content.db.model.BookInfo;

import java.util.List;

/**
 * 综合搜索的作品结果
 */
public class GeneralSearchBookResult {

	public List<BookInfo> data;
}
