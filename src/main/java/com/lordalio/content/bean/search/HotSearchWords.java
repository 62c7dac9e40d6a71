/*
 * Wraps the hot search words as a plain list of strings.
 */
package com.lordalio.content.bean.search;

import java.util.List;

/**
 * 热门搜索词
 */
public class HotSearchWords {

	public List<String> data;
}
