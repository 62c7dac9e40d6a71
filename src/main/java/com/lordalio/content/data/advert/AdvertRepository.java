/*
 * Turns the locally saved splash advert JSON into an Advert with Gson, giving null instead of
 * failing.
 */
package com.lordalio.content.data.advert;

import com.google.gson.Gson;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.Advert;

/**
 * 本地保存的闪屏广告配置
 */
public class AdvertRepository {

	/**
	 * 空串或无法解析时返回null
	 */
	public static Advert parseAdvert(String json) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, Advert.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
