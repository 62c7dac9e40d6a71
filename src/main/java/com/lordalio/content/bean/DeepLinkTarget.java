/*
 * Response wrapper in which the target string sits inside a nested data object.
 */
package com.lordalio.content.bean;

/**
 * 启动时服务端下发的跳转目标
 */
public class DeepLinkTarget {

	public Data data;

	public static class Data {
		public String target;
	}
}
