/*
 * Wraps the list of ReadBook entries recommended from the user's subscribed tags.
 */
package com.lordalio.content.bean.booklist;

import com.lordalio.content.bean.book.ReadBook;
import java.util.List;

/**
 * 按订阅标签推荐的书
 */
public class RecommendBooks {

	public List<ReadBook> data;
}
