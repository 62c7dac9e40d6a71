/*
 * Appends each map entry as a query parameter; a null or empty url or a null map returns url
 * unchanged.
 */
package com.lordalio.util;

import android.net.Uri;

import java.util.Map;

/**
 * 链接工具
 */
public class UrlUtil {

	/** 在链接后追加参数，已有的同名参数保留，链接为空时原样返回 */
	public static String appendParams(String url, Map<String, String> params) {
		if (url == null || url.length() == 0 || params == null) {
			return url;
		}
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// appendQueryParameter encodes the value, and a name that already exists is added
			// again rather than replaced.
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		return builder.build().toString();
	}
}
