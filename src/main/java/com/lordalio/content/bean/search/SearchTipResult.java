package com.lordalio.content.bean.search;

import java.util.List;

/**
 * 输入搜索词时的智能提示
 */
public class SearchTipResult {

	public List<TipWords> data;

	/**
	 * 一条提示：item_type 为 title、book、user 或 tag，item_id 为对应的书、用户或标签id
	 */
	public static class TipWords {
		public String item_type;
		public String item_id;
		public String title;
	}
}
