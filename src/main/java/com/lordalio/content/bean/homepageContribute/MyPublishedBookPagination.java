/*
 * Carries one page of the user's published works together with its paging state. count and offset
 * describe the page, and has_more tells whether another request can continue. The ContributeBook
 * list is null until set.
 */
package com.lordalio.content.bean.homepageContribute;

import java.util.List;

/**
 * 我的已发布作品（分页）
 */
public class MyPublishedBookPagination {
	private int count;
	private int offset;
	/**
	 * The getter is isHas_more, following the boolean convention, so the bean property is
	 * has_more.
	 */
	private boolean has_more;
	private List<ContributeBook> my_published_books;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean isHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}

	public List<ContributeBook> getMy_published_books() {
		return my_published_books;
	}

	public void setMy_published_books(List<ContributeBook> my_published_books) {
		this.my_published_books = my_published_books;
	}
}
