/*
 * Sends webpage messages to WeChat through a single IWXAPI, which is created and registered with
 * the app id when the singleton is first built. share first checks that the client is installed.
 * It then builds the message, adds an optional thumbnail from a local file and sends it to the
 * chat or timeline scene. The listener only hears about immediate failures, and getwxapi exposes
 * the registered api to the code that handles responses.
 */
package com.ixneren.gluepudding.sharekit.shareclient;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixneren.gluepudding.sharekit.OAuth2Config;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享（微信开放SDK）。分享结果由WXEntryActivity的onResp收到
 */
public class WXShare {
	private static WXShare instance;
	private Context context;
	private IWXAPI api;

	private WXShare(Context context) {
		this.context = context;
		api = WXAPIFactory.createWXAPI(context.getApplicationContext(), OAuth2Config.WX_APPID, false);
		// The app id must be registered before sendReq, or the client will not accept requests
		// from this app.
		api.registerApp(OAuth2Config.WX_APPID);
	}

	public static WXShare getinsetnce(Context context) {
		if (instance == null) {
			instance = new WXShare(context);
		}
		return instance;
	}

	public IWXAPI getwxapi() {
		return api;
	}

	public void updateContext(Activity context) {
		this.context = context;
	}

	/**
	 * 以网页形式分享到朋友圈（isTimeline）或好友；缩略图取本地图片
	 */
	public boolean share(boolean isTimeline, String title, String description, String link, String imageLocalPath,
			String imageUrl, ShareWXListener listener, boolean weixinShare) {
		if (!api.isWXAppInstalled()) {
			if (listener != null) {
				listener.sharefail("请先安装微信");
			}
			return false;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = link;
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = title;
		message.description = description;
		// The thumbnail is decoded at full size and stretched to 120x120 without keeping the
		// aspect ratio. If the file does not decode, the message is sent with no thumbnail.
		if (imageLocalPath != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(imageLocalPath);
			if (bitmap != null) {
				message.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
			}
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A timestamped transaction string that identifies this request when the response comes
		// back.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// True means the request was handed to the WeChat client, not that the user finished
		// sharing.
		boolean sent = api.sendReq(req);
		if (!sent && listener != null) {
			listener.sharefail("分享失败");
		}
		return sent;
	}
}
