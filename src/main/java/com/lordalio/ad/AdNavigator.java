/*
 * Reopens the chapter editor from a page record in AppSharedPrefs, then clears the record.
 */
package com.lordalio.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.module.write.draft.WriteDraftEditActivity;

import java.io.Serializable;
import java.util.Map;

/**
 * 回到上次未正常关闭的页面：章节编辑页在onStop时记下自己的参数，应用被回收（如看广告时）后
 * 重新进入首页时据此重新打开编辑页。记录用过一次即清除。
 */
public class AdNavigator {

	public static void openLastPage(Context context) {
		AppSharedPrefs prefs = AppSharedPrefs.getInstance();
		Map<String, Object> page = prefs.getLastPage();
		// Only records that carry ChapterEditMode are used; any other record is left in place.
		if (page == null || !page.containsKey("ChapterEditMode")) {
			return;
		}
		// Cleared before the start, so a record is used at most once.
		prefs.setLastPage(null);
		Intent intent = new Intent(context, WriteDraftEditActivity.class);
		Object editMode = page.get("ChapterEditMode");
		// The stored mode may be any Number type and is read with intValue. A missing or
		// non-numeric mode adds no extra.
		if (editMode instanceof Number) {
			intent.putExtra("chapterEditMode", ((Number) editMode).intValue());
		}
		putSerializable(intent, "bookAuthor", page.get("bookAuthor"));
		putSerializable(intent, "chapterAuthor", page.get("chapterAuthor"));
		// Boolean.TRUE.equals maps missing or non-Boolean values to false.
		intent.putExtra("ownershipFixed", Boolean.TRUE.equals(page.get("ownershipFixed")));
		intent.putExtra("isPublished", Boolean.TRUE.equals(page.get("isPublished")));
		// Starting an activity from a non-Activity context needs NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static void putSerializable(Intent intent, String key, Object value) {
		// Null and non-Serializable values fail instanceof and are skipped.
		if (value instanceof Serializable) {
			intent.putExtra(key, (Serializable) value);
		}
	}
}
