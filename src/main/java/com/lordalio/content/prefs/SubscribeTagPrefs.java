/*
 * Keeps locally subscribed tag ids in a private preferences file as one comma-joined string, plus
 * a separate subscribed flag.
 */
package com.lordalio.content.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lordalio.application.TangYuanApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 未登录用户在本地订阅的标签
 */
public class SubscribeTagPrefs {
	private static SubscribeTagPrefs instance;
	private final SharedPreferences preferences;

	private SubscribeTagPrefs(Context context) {
		preferences = context.getSharedPreferences("subscribe_tags", Context.MODE_PRIVATE);
	}

	public static synchronized SubscribeTagPrefs getInstance() {
		if (instance == null) {
			// Built from the application object, so callers pass no context.
			instance = new SubscribeTagPrefs(TangYuanApp.getInstance());
		}
		return instance;
	}

	public void saveSubscribedTags(List<String> tagIds) {
		// Joins ids with commas, so ["3","8"] becomes "3,8" and an empty list saves "". An id
		// containing a comma would split apart on read.
		preferences.edit().putString("tag_ids", TextUtils.join(",", tagIds)).apply();
	}

	/**
	 * 从未保存过时为null，保存过空选择时为空列表
	 */
	public List<String> getSubscribedTagIdsString() {
		String ids = preferences.getString("tag_ids", null);
		if (ids == null) {
			return null;
		}
		// The empty string is special-cased because "".split(",") yields one empty element. Both
		// branches return a new mutable list.
		return ids.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(ids.split(",")));
	}

	public void setSubscribed(boolean subscribed) {
		preferences.edit().putBoolean("subscribed", subscribed).apply();
	}
}
