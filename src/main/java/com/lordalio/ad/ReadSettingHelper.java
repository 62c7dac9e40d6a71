/*
 * Switches the reading and writing screens between night and day by storing preference values in
 * AppSharedPrefs, then asks the reader layout to restyle itself through ActionDispatcher.
 */
package com.lordalio.ad;

import com.lordalio.application.TangYuanApp;
import com.lordalio.application.config.ReaderLayoutStyle;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.config.ActionDispatcher;

public class ReadSettingHelper {
    public static void applyNightMode(AppSharedPrefs appSharedPrefs, boolean isNight) {
        // The reader mode is written and dispatched before the editor skin changes; the two steps
        // share no state, so either can also be called on its own.
        applyReaderSceneMode(appSharedPrefs, isNight);
        applyWriteEditorSkin(appSharedPrefs, isNight);
    }

    public static void applyWriteEditorSkin(AppSharedPrefs appSharedPrefs, boolean isNight) {
        if (isNight) {
            // Night writes a fixed skin code, while the day branch reads the saved code and falls
            // back to "01" when none is stored.
            appSharedPrefs.setWriteEditorSkinCode("05");
        } else {
            // 恢复进入夜间模式前的编辑器皮肤
            appSharedPrefs.setWriteEditorSkinCode(appSharedPrefs.getWriteEditorSkinCodeBeforeNight("01"));
        }
    }

    /**
     * Day falls back to 69633 when no daytime theme id is stored. The ReaderLayoutStyle dispatch runs
     * after the preference is written, in both branches.
     */
    public static void applyReaderSceneMode(AppSharedPrefs appSharedPrefs, boolean isNight) {
        if (isNight) {
            appSharedPrefs.setReaderSceneMode(69634);
        } else {
            appSharedPrefs.setReaderSceneMode(appSharedPrefs.getReadDaytimeThemeId(69633));
        }
        ActionDispatcher.dispatch(new ReaderLayoutStyle(TangYuanApp.getInstance()));
    }
}
