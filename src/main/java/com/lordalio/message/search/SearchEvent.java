/*
 * The query string is public and stored as passed.
 */
package com.lordalio.message.search;

/**
 * 提交一次搜索
 */
public class SearchEvent {
	public String query;

	public SearchEvent(String query) {
		this.query = query;
	}
}
