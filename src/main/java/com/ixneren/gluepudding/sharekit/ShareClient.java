/*
 * Facade over per-channel share helpers for QQ, Sina Weibo and WeChat, plus clipboard and SMS
 * sharing. init must run once before getInstance returns anything but null. The constructor calls
 * BaseOpenShareKit.initConfig and then builds each helper from the stored context. The QQ, Sina
 * and WeChat share calls and the clipboard copy tag their link with a channel code through
 * addUrlParas, and authcallback routes activity results to the QQ and Sina helpers. updateContext
 * swaps the context in this object and all three helpers, which later clipboard and SMS calls rely
 * on.
 */
package com.ixneren.gluepudding.sharekit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.ixneren.gluepudding.sharekit.bind.AuthListener;
import com.ixneren.gluepudding.sharekit.bind.BaseOpenShareKit;
import com.ixneren.gluepudding.sharekit.bind.OAuth2BindData;
import com.ixneren.gluepudding.sharekit.bind.OAuth2Client;
import com.ixneren.gluepudding.sharekit.shareclient.QQShare;
import com.ixneren.gluepudding.sharekit.shareclient.ShareWXListener;
import com.ixneren.gluepudding.sharekit.shareclient.SinaShare;
import com.ixneren.gluepudding.sharekit.shareclient.WXShare;
import com.ixneren.gluepudding.util.SharedPrefUtil;
import com.lordalio.util.ToastUtil;
import com.lordalio.util.UrlUtil;
import com.tencent.tauth.IUiListener;

import java.util.HashMap;
import java.util.Map;

public class ShareClient {
	private static ShareClient instance = null;
	Context context = null;
	QQShare q_share = null;

	SinaShare sina_share = null;

	WXShare wx_share;

	private ShareClient(Context context, SharedPrefUtil mSharedPrefUtil) {
		this.context = context;
		BaseOpenShareKit.initConfig();

		q_share = QQShare.getinstance(this.context, mSharedPrefUtil);
		sina_share = SinaShare.getinsetnce(this.context, mSharedPrefUtil);
		wx_share = WXShare.getinsetnce(this.context);
	}

	public static ShareClient getInstance() {
		return instance;
	}

	/**
	 * Only the first call creates the instance; later calls are ignored, even with a different
	 * context or prefs.
	 */
	public static void init(Context context, SharedPrefUtil mSharedPrefUtil) {
		if (instance == null)
			instance = new ShareClient(context, mSharedPrefUtil);
	}

	/**
	 * Appends ty=<type> and tyos=a through UrlUtil, so a link shared with type "wx" carries ty=wx;
	 * the codes used here are cp, fd, qz, wb and wx.
	 */
	public String addUrlParas(String url, String type) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("ty", type);// type
		params.put("tyos", "a");// os
		return UrlUtil.appendParams(url, params);
	}

	public void authcallback(int requestCode, int resultCode, Intent data) {
		// Only these request codes reach the QQ helper, while every request code, these included,
		// also goes to the Sina helper.
		if (requestCode == 10103 || requestCode == 10104
				|| requestCode == 10105 || requestCode == 10106
				|| requestCode == 10107 || requestCode == 11101
				|| requestCode == 11102 || requestCode == 10100) {
			q_share.authcallback(requestCode, resultCode, data);
		}
		sina_share.authcallback(requestCode, resultCode, data);
	}

	public String getQQName() {
		return q_share.getqqname();
	}

	public SinaShare getSina_share() {
		return sina_share;
	}

	public String getWeiboName(String code) {
		return sina_share.getWeiboName(code);
	}

	public void login(String name, AuthListener mAuthListener,
			SharedPrefUtil mSharedPrefUtil) {
		BaseOpenShareKit.getOAuth2Client(context, name, mSharedPrefUtil)
				.startSsoAuthorize(context, mAuthListener);
	}

	public OAuth2BindData readBind(String name, SharedPrefUtil mSharedPrefUtil) {
		OAuth2Client client = BaseOpenShareKit.getOAuth2Client(context, name,
				mSharedPrefUtil);
		return client.readBindLocal();
	}

	/**
	 * Only "qq" and "sina" are checked, so any other name, "wechat" included, yields false; the
	 * helpers are fetched again with the given prefs rather than read from the fields.
	 */
	public boolean redy(String name, SharedPrefUtil mSharedPrefUtil) {
		if ("qq".equals(name)) {
			return QQShare.getinstance(context, mSharedPrefUtil).redy();
		} else if ("sina".equals(name)) {
			return SinaShare.getinsetnce(context, mSharedPrefUtil).redy();
		}
		return false;
	}

	public void saveBindData(String name, SharedPrefUtil mSharedPrefUtil,
			Bundle values) {
		OAuth2Client client = BaseOpenShareKit.getOAuth2Client(context, name,
				mSharedPrefUtil);
		client.saveBindLocal(values);
	}

	@SuppressLint("NewApi")
	public void share_copy(String key) {
		try {
			// A null key becomes empty so addUrlParas never receives null.
			if (key == null)
				key = "";
			// Above API 11 the ClipData clipboard is used, otherwise the older text clipboard; any
			// exception is swallowed, and since the toast is inside the try, no toast appears on
			// failure.
			if (Build.VERSION.SDK_INT > 11) {
				// 得到ClipboardManager设置剪贴内容
				ClipboardManager mClipboardManager = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData mClipData = ClipData.newPlainText("",
						addUrlParas(key, "cp"));
				mClipboardManager.setPrimaryClip(mClipData);
			} else {
				android.text.ClipboardManager mClipboardManager = (android.text.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				mClipboardManager.setText(addUrlParas(key, "cp"));
			}
			ToastUtil.show(context, "复制成功");
		} catch (Exception e) {
		}
	}

	public void share_qq_friend(String title, String dump,
			String targetUrl, String imageUrl, String appNa,
			IUiListener myListener, boolean shareType) {
		q_share.share_qq_friend(title, dump, addUrlParas(targetUrl, "fd"),
				imageUrl, appNa, myListener, shareType);
	}

	public void share_qq_qz(String title, String dump, String targetUrl,
			String imageUrl, String appNa, IUiListener myListener) {
		q_share.share_qz(title, dump, addUrlParas(targetUrl, "qz"), imageUrl,
				appNa, myListener);
	}

	/**
	 * Unlike the other share paths, the QQ Weibo target is passed on without channel parameters.
	 */
	public boolean share_qq_weibo(String aummary, String target,
			String imgurl) {
		return q_share.share_weibo(aummary, target, imgurl);
	}

	public boolean share_sina_weibo(String msg, String url,
			String summary, String targetUrl) {
		return sina_share.share(msg, addUrlParas(url, "wb"), summary,
				targetUrl);
	}

	/**
	 * Nulls become empty, then title and link are joined with no separator; the link is not
	 * tagged, and true is returned once startActivity returns.
	 */
	public boolean share_sms(String title, String shareUrl) {
		if (title == null)
			title = "";
		if (shareUrl == null)
			shareUrl = "";
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", title + shareUrl);

		context.startActivity(intent);
		return true;
	}

	public boolean share_wx(boolean isTimeline, String title, String dump,
			String link, String imgUrlMsg, String picurl,
			ShareWXListener wxListener, boolean weixinShare) {
		return wx_share.share(isTimeline, title, dump,
				addUrlParas(link, "wx"), imgUrlMsg, picurl, wxListener,
				weixinShare);
	}

	/**
	 * Later dialogs and intents launch from this context, so each helper receives the same
	 * Activity.
	 */
	public void updateContext(Activity context) {
		this.context = context;
		q_share.updateContext(context);
		sina_share.updateContext(context);
		wx_share.updateContext(context);
	}
}
