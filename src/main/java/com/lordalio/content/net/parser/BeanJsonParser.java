/*
 * Turns cached JSON for the hot-author page into beans: each org.json object is written back to a
 * string and mapped by one shared Gson instance, so bean field names must match the JSON keys. The
 * recommends helper adds to a list the caller owns instead of returning a new one.
 */
package com.lordalio.content.net.parser;

import com.google.gson.Gson;
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthorPageData;
import com.lordalio.content.bean.hotauthor.NewAuthorRecmmend;
import com.lordalio.content.bean.hotauthor.SuperStarRoom;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 解析本地缓存的热门作者页数据
 */
public class BeanJsonParser {

	private static final Gson GSON = new Gson();

	public static HotAuthor parseHotAuthor(JSONObject object) {
		return GSON.fromJson(object.toString(), HotAuthor.class);
	}

	public static SuperStarRoom parseSuperStarRoom(JSONObject object) {
		return GSON.fromJson(object.toString(), SuperStarRoom.class);
	}

	public static HotAuthorPageData parseHotAuthorPageData(JSONObject object) {
		return GSON.fromJson(object.toString(), HotAuthorPageData.class);
	}

	/**
	 * 把 object 的 recommends 数组中的推荐作者加入 list
	 */
	public static void parseNewAuthorRecommends(List<NewAuthorRecmmend> list, JSONObject object) {
		JSONArray array = object.optJSONArray("recommends");
		// A missing recommends array adds nothing; the null check sits in the loop condition. Each
		// element must be an object for optJSONObject to return it.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(GSON.fromJson(array.optJSONObject(i).toString(), NewAuthorRecmmend.class));
		}
	}
}
