package com.lordalio.config;

/**
 * 常量
 */
public class Constants {

	/**
	 * 网页界面（GeneralWebViewActivity）要打开的地址
	 */
	public static final String WEBVIEW_ACTION = "webview_action";
}
