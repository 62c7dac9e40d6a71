/*
 * One page of bullet comments held as plain strings; dataset starts empty, and hasMore signals
 * that another page exists.
 */
package com.lordalio.content.bean.book;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页弹幕：record_len 是本页条数，offset 是本页起点
 */
public class BookBulletListBean {
	public int offset;
	public int record_len;
	public boolean hasMore;
	public List<String> dataset = new ArrayList<String>();
}
