/*
 * Builds share text from a Bundle and passes it to a callback, together with the share title,
 * which is taken unchanged from the Bundle.
 */
package com.lordalio.module.share;

import android.content.Context;
import android.os.Bundle;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.prefs.AppSharedPrefs;

/**
 * 准备分享的标题与文字：优先用分享数据中的文字，否则用服务端下发的该分享位置的模板
 * （模板中的{book}、{chapter}换成作品名、章节名），都没有时用默认文字
 */
public class ShareDataLoader {
	/**
	 * Created lazily under the class lock; the context argument is not used.
	 */
	private static ShareDataLoader instance;

	public interface ShareDataCallback {
		void onDataLoaded(String content, String title);
	}

	public static synchronized ShareDataLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ShareDataLoader();
		}
		return instance;
	}

	public void load(Bundle shareData, ShareDataCallback callback) {
		String bookName = StringUtil.isBlank(shareData.getString("bookname")) ? "" : shareData.getString("bookname");
		String chapterName = StringUtil.isBlank(shareData.getString("chapterName")) ? "" : shareData.getString("chapterName");
		String content = shareData.getString("share_content");
		if (StringUtil.isBlank(content)) {
			// Bundle.getInt returns 0 when share_position is absent, so in that case the template
			// for position 0 is looked up.
			String template = AppSharedPrefs.getInstance().getShareTemplate(shareData.getInt("share_position"));
			if (StringUtil.isNotBlank(template)) {
				// Example: the template "{book} / {chapter}" with book "X" and chapter "Y" gives
				// "X / Y"; missing names become empty strings.
				content = template.replace("{book}", bookName).replace("{chapter}", chapterName);
			} else {
				content = StringUtil.isBlank(bookName) ? "" : "我正在看《" + bookName + "》，推荐给你";
			}
		}
		// The callback runs synchronously on the caller's thread, and the title may be null.
		callback.onDataLoaded(content, shareData.getString("share_title"));
	}
}
