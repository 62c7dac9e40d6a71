/*
 * Each value is an index into its option list, so 0 selects that list's first option; all fields
 * are public.
 */
package com.lordalio.message.search;

/**
 * 分类筛选：完结状态、字数和排序方式在各自选项列表中的下标
 */
public class BookClassificationEvent {
	public int finished;
	public int wordCount;
	public int orderType;

	public BookClassificationEvent(int finished, int wordCount, int orderType) {
		this.finished = finished;
		this.wordCount = wordCount;
		this.orderType = orderType;
	}
}
