/*
 * Handles Weibo binding and sharing without a native SDK. Readiness comes from the locally stored
 * OAuth2 binding, and the user name comes from the preference key oauth2_sina_name. Sharing opens
 * the web share page in whatever app handles ACTION_VIEW. Like the other share clients it is a
 * singleton whose context updateContext can replace.
 */
package com.ixneren.gluepudding.sharekit.shareclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixneren.gluepudding.sharekit.OAuth2Config;
import com.ixneren.gluepudding.sharekit.bind.BaseOpenShareKit;
import com.ixneren.gluepudding.util.SharedPrefUtil;

/**
 * 新浪微博：网页授权（见OAuth2Client），分享通过微博网页分享页
 */
public class SinaShare {
	private static SinaShare instance;
	private Context context;
	private SharedPrefUtil prefs;

	private SinaShare(Context context, SharedPrefUtil prefs) {
		this.context = context;
		this.prefs = prefs;
	}

	public static SinaShare getinsetnce(Context context, SharedPrefUtil prefs) {
		if (instance == null) {
			instance = new SinaShare(context, prefs);
		}
		return instance;
	}

	public void updateContext(Activity context) {
		this.context = context;
	}

	public boolean redy() {
		// True only while the Sina binding read back from local storage reports isValid.
		return BaseOpenShareKit.getOAuth2Client(context, OAuth2Config.Sina, prefs).readBindLocal().isValid();
	}

	/** 网页授权不经过onActivityResult */
	public void authcallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The code argument is not read; the name comes from preferences.
	 */
	public String getWeiboName(String code) {
		return prefs.getString("oauth2_sina_name");
	}

	/** 打开微博的网页分享页 */
	public boolean share(String msg, String url, String imagePath, String imageUrl) {
		// appendQueryParameter encodes each value, and a null imageUrl becomes an empty pic
		// parameter.
		Uri uri = Uri.parse("https://service.weibo.com/share/share.php").buildUpon()
				.appendQueryParameter("title", msg)
				.appendQueryParameter("url", url)
				.appendQueryParameter("pic", imageUrl == null ? "" : imageUrl)
				.build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			// True only means the page was launched, not that anything was posted. It returns
			// false when no app handles the URL or the start fails in any other way.
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
