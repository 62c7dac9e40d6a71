/*
 * Reads settings that the server sends, stored as one JSON string in AppSharedPrefs, through a
 * lazily created singleton. Every getter calls config(), which parses the stored string again on
 * each call, so a newly saved config takes effect on the next read and nothing is cached. An
 * empty, missing or malformed string becomes an empty object, and each getter then returns its own
 * default.
 */
package com.lordalio.content.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.portlet.TextLink;
import com.lordalio.content.prefs.AppSharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 服务端下发的系统配置（以JSON保存在 AppSharedPrefs 的 systemconfig 中）。没有配置的项取默认值。
 */
public class ConfigManager {

	/**
	 * Parallel arrays: index i of RED_PACKET_KEYS pairs with index i of RED_PACKET_DEFAULTS, so
	 * both must keep the same length and order.
	 */
	private static final String[] RED_PACKET_KEYS = { "redpacket_min_wordcount", "redpacket_max_wordcount",
			"redpacket_min_time", "redpacket_chance" };
	private static final String[] RED_PACKET_DEFAULTS = { "2000", "10000", "300", "0.1" };

	private static ConfigManager instance;

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	private JSONObject config() {
		String json = AppSharedPrefs.getInstance().getSystemConfig();
		if (json != null && json.length() > 0) {
			try {
				return new JSONObject(json);
			} catch (JSONException e) {
				// A parse failure is only printed; control falls through to the empty object, so
				// every getter returns its default.
				e.printStackTrace();
			}
		}
		return new JSONObject();
	}

	/**
	 * 环境名称（统计用），没有时为空字符串
	 */
	public String getEnvName() {
		return config().optString("env_name", "");
	}

	/**
	 * 闪屏停留时长（毫秒），0 表示用默认值
	 */
	public int getSplashDuration() {
		return config().optInt("splash_duration", 0);
	}

	/**
	 * 阅读页广告的刷新间隔（毫秒）
	 */
	public long getAdRefreshInterval() {
		return config().optLong("ad_refresh_interval", 60 * 1000L);
	}

	/**
	 * 加入能源计划时默认的免费章节数
	 */
	public int getDefaultFreeChapters() {
		return config().optInt("default_free_chapters", 10);
	}

	/**
	 * 服务端的最新版本号是否比 versionCode 新
	 */
	public boolean isNewVersion(int versionCode) {
		// A missing key reads as 0, so any positive versionCode reports no new version; with
		// newest_version_code 120, a versionCode of 118 gives true and 120 gives false.
		return config().optInt("newest_version_code", 0) > versionCode;
	}

	public String getUpdateMessage() {
		return config().optString("update_message", "");
	}

	/**
	 * 阅读中发红包的条件：最少/最多字数、最短阅读时间（秒）与概率
	 */
	public HashMap<String, String> getRedPacketConfig() {
		JSONObject config = config();
		HashMap<String, String> result = new HashMap<String, String>();
		for (int i = 0; i < RED_PACKET_KEYS.length; i++) {
			// Values stay strings and callers parse them; with no redpacket_chance key the map
			// holds "0.1" under that key.
			result.put(RED_PACKET_KEYS[i], config.optString(RED_PACKET_KEYS[i], RED_PACKET_DEFAULTS[i]));
		}
		return result;
	}

	/**
	 * 某个位置（如 energy_login）要显示的文字链接，没有时为空列表
	 */
	public List<TextLink> getTextLinks(String where) {
		JSONObject links = config().optJSONObject("text_links");
		// Either a missing text_links object or a missing key for where leads to a new empty list
		// instead of null.
		JSONArray array = links == null ? null : links.optJSONArray(where);
		if (array == null) {
			return new ArrayList<TextLink>();
		}
		// The TypeToken keeps the element type, so Gson builds TextLink objects rather than maps;
		// a new Gson is created on each call.
		return new Gson().fromJson(array.toString(), new TypeToken<List<TextLink>>() {
		}.getType());
	}
}
