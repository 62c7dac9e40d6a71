/*
 * Drives one platform's login. startSsoAuthorize opens the QQ SDK or a web authorization dialog;
 * handleOpenURL turns a callback address into parameters; buildAccessToken checks for an
 * authorization code and reports it. saveBindLocal and readBindLocal store and load the result in
 * shared preferences under keys prefixed by type.
 */
package com.ixneren.gluepudding.sharekit.bind;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ixneren.gluepudding.sharekit.OAuth2Config;
import com.ixneren.gluepudding.sharekit.shareclient.QQShare;
import com.ixneren.gluepudding.util.SharedPrefUtil;

/**
 * 一个平台的授权客户端：发起授权、解析回调、保存和读取绑定信息。
 * QQ走QQ互联SDK，微博与微信走网页授权（AuthDialog），回调地址中的参数即授权结果。
 */
public class OAuth2Client {
	private final Context context;
	private final String type;
	private final SharedPrefUtil prefs;

	OAuth2Client(Context context, String type, SharedPrefUtil prefs) {
		this.context = context;
		this.type = type;
		this.prefs = prefs;
	}

	public String getOAuthType() {
		return type;
	}

	public String getAuthTitle() {
		if (OAuth2Config.QQ.equals(type)) {
			return "QQ登录";
		} else if (OAuth2Config.Sina.equals(type)) {
			return "微博登录";
		} else if (OAuth2Config.WX.equals(type)) {
			return "微信登录";
		}
		return "登录";
	}

	/**
	 * Every type other than Weibo, QQ included, gets the WeChat callback. QQ takes the SDK path in
	 * startSsoAuthorize, so this value is not used for it there.
	 */
	private String getCallback() {
		return OAuth2Config.Sina.equals(type) ? OAuth2Config.Sina_Callback : OAuth2Config.WX_Callback;
	}

	public void startSsoAuthorize(Context context, AuthListener listener) {
		if (OAuth2Config.QQ.equals(type)) {
			// The context must be an Activity here, or the cast throws ClassCastException.
			QQShare.getinstance(context, prefs).login((Activity) context, listener);
		} else if (OAuth2Config.Sina.equals(type) || OAuth2Config.WX.equals(type)) {
			boolean sina = OAuth2Config.Sina.equals(type);
			// Weibo takes client_id and WeChat takes appid. Both ask for response_type=code, so
			// the callback carries an authorization code rather than a token.
			String url = Uri.parse(sina ? OAuth2Config.Sina_Authorize : OAuth2Config.WX_Authorize).buildUpon()
					.appendQueryParameter(sina ? "client_id" : "appid", sina ? OAuth2Config.Sina_AppKey : OAuth2Config.WX_APPID)
					.appendQueryParameter("redirect_uri", getCallback())
					.appendQueryParameter("response_type", "code")
					.build().toString();
			new AuthDialog(context, this, url, listener).show();
		} else {
			// Unknown types report an error at once and open nothing.
			listener.onError(new AuthDialogError("暂不支持该登录方式", -1, null));
		}
	}

	/**
	 * 授权页跳到回调地址时，取出地址中query与fragment的参数；不是回调地址返回null
	 */
	public Bundle handleOpenURL(String url) {
		// A prefix match, so a callback address with extra path or query still counts; a null url
		// returns null.
		if (url == null || !url.startsWith(getCallback())) {
			return null;
		}
		Bundle values = new Bundle();
		Uri uri = Uri.parse(url);
		for (String key : uri.getQueryParameterNames()) {
			values.putString(key, uri.getQueryParameter(key));
		}
		// Uri offers no parser for fragment parameters, so pairs are split and decoded here. Pairs
		// without '=' or with an empty name are skipped, and a fragment value overwrites a query
		// value under the same key. For example, "#access_token=a%20b&x" yields access_token "a b"
		// and drops x.
		String fragment = uri.getEncodedFragment();
		if (fragment != null) {
			for (String pair : fragment.split("&")) {
				int index = pair.indexOf('=');
				if (index > 0) {
					values.putString(Uri.decode(pair.substring(0, index)), Uri.decode(pair.substring(index + 1)));
				}
			}
		}
		return values;
	}

	/**
	 * 用授权码换取令牌。授权码由服务端换取，这里把它作为授权结果交给listener
	 */
	public void buildAccessToken(AuthListener listener, Bundle values) {
		// A missing or empty code is reported through onWeiboException, and onComplete is not
		// called.
		if (values == null || values.getString("code") == null || values.getString("code").length() == 0) {
			listener.onWeiboException(new AuthException("授权失败"));
			return;
		}
		listener.onComplete(values);
	}

	/**
	 * Keys are namespaced by type: type "sina" and name "openid" give "oauth2_sina_openid", so
	 * platforms never overwrite each other's values.
	 */
	private String key(String name) {
		return "oauth2_" + type + "_" + name;
	}

	/** 保存授权结果：access_token、openid（微博为uid，微信为code）、expires_in秒数 */
	public void saveBindLocal(Bundle values) {
		// openid is preferred, then uid, then code.
		String openId = values.getString("openid");
		if (openId == null) {
			openId = values.getString("uid");
		}
		if (openId == null) {
			openId = values.getString("code");
		}
		long expires = 0;
		try {
			String expiresIn = values.getString("expires_in");
			if (expiresIn != null) {
				// expires_in counts seconds from now, so "7200" stores the current time plus
				// 7,200,000 ms. A missing or non-numeric value leaves 0, which OAuth2BindData
				// treats as never expiring.
				expires = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			}
		} catch (NumberFormatException e) {
		}
		prefs.putString(key("access_token"), values.getString("access_token"));
		prefs.putString(key("openid"), openId);
		prefs.putString(key("expires"), String.valueOf(expires));
		prefs.putString(key("name"), values.getString("nickname"));
	}

	public OAuth2BindData readBindLocal() {
		long expires = 0;
		try {
			// Any failure to parse the stored value leaves expires at 0, meaning no expiry.
			expires = Long.parseLong(prefs.getString(key("expires")));
		} catch (Exception e) {
		}
		return new OAuth2BindData(type, prefs.getString(key("access_token")), prefs.getString(key("openid")),
				expires, prefs.getString(key("name")));
	}
}
