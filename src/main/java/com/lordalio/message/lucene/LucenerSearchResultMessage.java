/*
 * Delivers the list of search hits; the final field fixes the list reference but not its contents.
 */
package com.lordalio.message.lucene;

import com.lordalio.module.searchwords.lucene.SearchResult;

import java.util.List;

/**
 * 章节全文搜索的结果
 */
public class LucenerSearchResultMessage {
	private final List<SearchResult> data;

	public LucenerSearchResultMessage(List<SearchResult> data) {
		this.data = data;
	}

	public List<SearchResult> getData() {
		return data;
	}
}
