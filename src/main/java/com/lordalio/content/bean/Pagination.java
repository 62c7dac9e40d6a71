/*
 * A generic page of results. dataset holds this page's items, offset and count place the page, and
 * hasMore tells the caller whether to ask for another page.
 */
package com.lordalio.content.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据：offset 为本页起始位置，count 为每页条数，hasMore 表示还有下一页
 */
public class Pagination<T> {

	private int offset;
	private int count;
	/**
	 * Both fastjson and Gson map this field to the JSON key has_more, so either parser fills it
	 * from the same payload.
	 */
	@JSONField(name = "has_more")
	@SerializedName("has_more")
	private boolean hasMore;
	/**
	 * Starts as an empty list, so a payload without dataset still yields a non-null list unless
	 * setDataset replaces it with null.
	 */
	public List<T> dataset = new ArrayList<T>();

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public List<T> getDataset() {
		return dataset;
	}

	public void setDataset(List<T> dataset) {
		this.dataset = dataset;
	}
}
