package com.lordalio.content.bean.book;

/**
 * 作者开关作品评论的结果
 */
public class BookCommentSwitch {

	public DataBean data;

	/**
	 * result 0 成功，commentable 1 为可评论；result 1 时 tips 是不能切换的原因
	 */
	public static class DataBean {
		public int result;
		public int commentable;
		public String tips;
	}
}
