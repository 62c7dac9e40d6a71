/*
 * A response wrapper; data.qq_group holds the group as a plain string.
 */
package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

/**
 * 签约作者的QQ群
 */
public class QQGroupInfo extends BaseBean {

	public Data data;

	public static class Data {
		public String qq_group;
	}
}
