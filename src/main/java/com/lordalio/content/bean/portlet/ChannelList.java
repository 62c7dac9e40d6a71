package com.lordalio.content.bean.portlet;

import java.util.List;

/**
 * 首页的频道
 */
public class ChannelList {

	public List<Channel> data;

	/**
	 * 一个频道：type_str 为 custom_made 时是首页栏目页，否则打开 topic_url 网页
	 */
	public static class Channel {
		public String id;
		public String name;
		public String unique_key;
		public String type_str;
		public String topic_url;
	}
}
