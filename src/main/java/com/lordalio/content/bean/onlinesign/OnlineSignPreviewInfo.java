/*
 * The contract preview response: data holds the contract's title and its content text.
 */
package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

/**
 * 在线签约的合同预览
 */
public class OnlineSignPreviewInfo extends BaseBean {

	public Data data;

	public static class Data {
		public String title;
		public String content;
	}
}
