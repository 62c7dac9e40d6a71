/*
 * Extends BooklistInfoBasic with the first page of items; offset, count and has_more describe only
 * that page, not the whole booklist.
 */
package com.lordalio.content.bean.booklist;

import java.util.List;

/**
 * 书单详情，带第一页书籍（offset、count、has_more为这一页的分页信息）
 */
public class BooklistInfo extends BooklistInfoBasic {
	public List<BooklistItemInfo> items;
	public int offset;
	public int count;
	public boolean has_more;

	public List<BooklistItemInfo> getItems() {
		return items;
	}

	public int getOffset() {
		return offset;
	}

	public int getCount() {
		return count;
	}

	public boolean isHas_more() {
		return has_more;
	}
}
