/*
 * Holds process-wide OAuth settings for the Sina, WeChat and QQ channels as mutable static
 * strings, which stay empty until assigned elsewhere, plus the channel name constants.
 */
package com.ixneren.gluepudding.sharekit;

public final class OAuth2Config {
	public static String Sina_AppKey = "";
	public static String Sina_AppSecret = "";
	public static String Sina_Callback = "";
	public static String Sina_Authorize = "";

	/**
	 * Channel keys; ShareClient's redy compares names against the literals "qq" and "sina", which
	 * match QQ and Sina.
	 */
	public static final String HUAWEI = "huawei";
	public static final String QQ = "qq";
	public static final String Sina = "sina";
	public static final String SM = "shortmessage";
	public static final String WX = "wechat";
	public static String WX_Callback = "";
	public static String WX_APPID = "";
	public static String WX_AppSecret = "";
	public static String WX_Authorize = "";
	public static String QQ_AppKey = "";

	public static String QQ_AppSecret = "";
	public static String QQ_Callback = "";

	public static String QQ_Authorize = "";



}
