/*
 * Fills in default web authorization and callback addresses for Weibo and WeChat, then creates
 * OAuth2Client instances that read those fields when building login requests.
 */
package com.ixneren.gluepudding.sharekit.bind;

import android.content.Context;

import com.ixneren.gluepudding.sharekit.OAuth2Config;
import com.ixneren.gluepudding.util.SharedPrefUtil;

/**
 * 第三方开放平台的配置与授权客户端入口
 */
public class BaseOpenShareKit {

	/** 填入各平台的授权地址与回调地址（appkey由打包配置写入OAuth2Config） */
	public static void initConfig() {
		// Each default is written only when the field is empty, so values set earlier are kept and
		// repeated calls change nothing. The fields must not be null, since length() is called on
		// them.
		if (OAuth2Config.Sina_Authorize.length() == 0) {
			OAuth2Config.Sina_Authorize = "https://api.weibo.com/oauth2/authorize";
		}
		if (OAuth2Config.Sina_Callback.length() == 0) {
			OAuth2Config.Sina_Callback = "https://api.novel.example/oauth/sina/callback";
		}
		if (OAuth2Config.WX_Authorize.length() == 0) {
			OAuth2Config.WX_Authorize = "https://open.weixin.qq.com/connect/qrconnect";
		}
		if (OAuth2Config.WX_Callback.length() == 0) {
			OAuth2Config.WX_Callback = "https://api.novel.example/oauth/wechat/callback";
		}
	}

	public static OAuth2Client getOAuth2Client(Context context, String type, SharedPrefUtil prefs) {
		// Defaults are applied before every client is created, because OAuth2Client reads the
		// authorize and callback fields to build its URLs.
		initConfig();
		return new OAuth2Client(context, type, prefs);
	}
}
