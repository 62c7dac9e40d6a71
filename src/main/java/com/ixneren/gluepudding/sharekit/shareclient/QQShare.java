/*
 * Wraps one Tencent SDK instance, created once with the application context and the QQ app key,
 * for QQ login and for sharing to QQ friends or Qzone. login stores the listener it builds in a
 * field. The host activity must call authcallback from its onActivityResult so the SDK can deliver
 * the result to that same listener. The share calls cast the stored context to Activity, so it
 * must hold an Activity when they run. The display name is only read here, from the preference key
 * oauth2_qq_name.
 */
package com.ixneren.gluepudding.sharekit.shareclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixneren.gluepudding.sharekit.OAuth2Config;
import com.ixneren.gluepudding.sharekit.bind.AuthDialogError;
import com.ixneren.gluepudding.sharekit.bind.AuthListener;
import com.ixneren.gluepudding.util.SharedPrefUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ登录与分享（QQ互联SDK）
 */
public class QQShare {
	/**
	 * Process-wide singleton: getinstance keeps the first prefs it was given and ignores later
	 * arguments, while the context can still be replaced through updateContext.
	 */
	private static QQShare instance;
	private Context context;
	private SharedPrefUtil prefs;
	private Tencent tencent;
	/**
	 * Set by login and read by authcallback; it stays null until login has run once.
	 */
	private IUiListener loginListener;

	private QQShare(Context context, SharedPrefUtil prefs) {
		this.context = context;
		this.prefs = prefs;
		this.tencent = Tencent.createInstance(OAuth2Config.QQ_AppKey, context.getApplicationContext());
	}

	public static QQShare getinstance(Context context, SharedPrefUtil prefs) {
		if (instance == null) {
			instance = new QQShare(context, prefs);
		}
		return instance;
	}

	public void updateContext(Activity context) {
		this.context = context;
	}

	/** 本地有有效的QQ授权 */
	public boolean redy() {
		return tencent.isSessionValid();
	}

	public String getqqname() {
		return prefs.getString("oauth2_qq_name");
	}

	/** 登录结果中的access_token、openid、expires_in交给listener */
	public void login(Activity activity, final AuthListener listener) {
		// Adapts SDK callbacks to AuthListener. A JSON response is reduced to a Bundle of the
		// three token fields, with optString giving "" for any missing key. A non-JSON response
		// still reaches onComplete, but with an empty Bundle.
		loginListener = new IUiListener() {
			@Override
			public void onComplete(Object response) {
				Bundle values = new Bundle();
				if (response instanceof JSONObject) {
					JSONObject json = (JSONObject) response;
					values.putString("access_token", json.optString("access_token"));
					values.putString("openid", json.optString("openid"));
					values.putString("expires_in", json.optString("expires_in"));
				}
				listener.onComplete(values);
			}

			@Override
			public void onError(UiError error) {
				// The UiError message, code and detail are passed into AuthDialogError unchanged.
				listener.onError(new AuthDialogError(error.errorMessage, error.errorCode, error.errorDetail));
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		};
		// The login result comes back through the activity's onActivityResult, so nothing reaches
		// loginListener unless authcallback forwards it.
		tencent.login(activity, "all", loginListener);
	}

	public void authcallback(int requestCode, int resultCode, Intent data) {
		// Routes the result to the callbacks built by the most recent login call.
		Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
	}

	public void share_qq_friend(String title, String summary, String targetUrl, String imageUrl, String appName,
			IUiListener listener, boolean shareApp) {
		Bundle params = new Bundle();
		// shareApp selects the app-share type; otherwise the default link card is built from the
		// title, summary, target URL and image.
		params.putInt(Tencent.SHARE_TO_QQ_KEY_TYPE, shareApp ? Tencent.SHARE_TO_QQ_TYPE_APP : Tencent.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(Tencent.SHARE_TO_QQ_TITLE, title);
		params.putString(Tencent.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(Tencent.SHARE_TO_QQ_TARGET_URL, targetUrl);
		params.putString(Tencent.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		params.putString(Tencent.SHARE_TO_QQ_APP_NAME, appName);
		// Throws ClassCastException unless the stored context is an Activity.
		tencent.shareToQQ((Activity) context, params, listener);
	}

	public void share_qz(String title, String summary, String targetUrl, String imageUrl, String appName,
			IUiListener listener) {
		Bundle params = new Bundle();
		params.putString(Tencent.SHARE_TO_QQ_TITLE, title);
		params.putString(Tencent.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(Tencent.SHARE_TO_QQ_TARGET_URL, targetUrl);
		params.putString(Tencent.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		// The Qzone share reuses the QQ parameter keys for its title, summary, link and image.
		tencent.shareToQzone((Activity) context, params, listener);
	}

	/** 腾讯微博已停止服务，分享失败 */
	public boolean share_weibo(String summary, String target, String imgurl) {
		return false;
	}
}
