/*
 * Decides whether ads show from the integer ad_switch in the system config; missing, empty or
 * unparsable config means enabled. isBottomAdEnabled also requires a channel for the
 * reading-bottom slot and a page orientation other than ORIENTATION_PAGE.
 */
package com.lordalio.ad;

import android.content.Context;

import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.module.read.view.YView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告开关，取自服务端下发的系统配置中的 ad_switch（0 关闭，其他或没有配置时打开）
 */
public class AdSwitch {

    public static boolean isAdEnabled() {
        String system = AppSharedPrefs.getInstance().getSystemConfig();
        if (system != null && !system.isEmpty()) {
            try {
                // The default is 1. Example: ad_switch 0 gives false, and 2 gives true.
                return new JSONObject(system).optInt("ad_switch", 1) != 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 阅读页底部广告：广告打开、底部广告位有渠道，且不是左右翻页（YView.ORIENTATION_PAGE）
     */
    public static boolean isBottomAdEnabled(Context context, int pageOrientation) {
        return isAdEnabled() && pageOrientation != YView.ORIENTATION_PAGE
                && !AdConfig.CHANNEL_NONE.equals(AdConfig.getChannel("location_read_bottom"));
    }
}
