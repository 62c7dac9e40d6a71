/*
 * When switching to night, first records the current editor skin and reader scene so the daytime
 * ones can be restored, then hands the switch to ReadSettingHelper.
 */
package com.lordalio.core;

import com.lordalio.ad.ReadSettingHelper;
import com.lordalio.content.prefs.AppSharedPrefs;

/**
 * 夜间模式开关：切换阅读器场景与写作编辑器皮肤（进入夜间前的白天场景与皮肤会被记住）
 */
public class NightModeUtil {

	public static void setNightMode(AppSharedPrefs settings, boolean night) {
		if (night) {
			String skin = settings.getWriteEditorSkinCode("01");
			// Skipped when the current values already equal the compared ones, so a repeated call
			// does not overwrite the saved daytime skin or scene.
			if (!"05".equals(skin)) {
				settings.setWriteEditorSkinCodeBeforeNight(skin);
			}
			int scene = settings.getReaderSceneMode(69633);
			if (scene != 69634) {
				settings.setReadDaytimeThemeId(scene);
			}
		}
		ReadSettingHelper.applyNightMode(settings, night);
	}
}
