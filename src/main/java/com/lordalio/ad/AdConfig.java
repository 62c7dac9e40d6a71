/*
 * Reads per-location ad settings from the system config JSON in AppSharedPrefs, parsing it again
 * on each call. location() returns the location's object, or an empty one when the config is
 * missing, malformed or lacks the key. Every getter therefore falls back to CHANNEL_NONE, an empty
 * string or an empty list.
 */
package com.lordalio.ad;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.ad.ADLimit;
import com.lordalio.content.prefs.AppSharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位配置，取自服务端下发的系统配置中的 ad_config：
 * {"location_splash": {"channel": "CHANNEL_TOUTIAO", "CHANNEL_TOUTIAO": {"app_id": "..", "position_id": ".."},
 * "limits": [{"limit": 3}]}, ...}。没有配置的广告位渠道为 CHANNEL_NONE。
 */
public class AdConfig {
    public static final String CHANNEL_NONE = "CHANNEL_NONE";

    /**
     * 广告位使用的广告渠道
     */
    public static String getChannel(String location) {
        // Example: with no ad_config at all, location() yields {} and the result is CHANNEL_NONE.
        return location(location).optString("channel", CHANNEL_NONE);
    }

    /**
     * 广告位在该渠道的应用 id（渠道信息）
     */
    public static String getAppId(String location, String channel) {
        return channelConfig(location, channel).optString("app_id", "");
    }

    /**
     * 广告位在该渠道的广告位 id（位置信息）
     */
    public static String getPositionId(String location, String channel) {
        return channelConfig(location, channel).optString("position_id", "");
    }

    /**
     * 广告位的展示次数限制
     */
    public static List<ADLimit> getAdLimits(String location) {
        // optString turns a JSON array into its JSON text, which Gson then parses into ADLimit
        // objects; the value must be such an array.
        String limits = location(location).optString("limits", "");
        if (limits.isEmpty()) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(limits, new TypeToken<ArrayList<ADLimit>>() {
        }.getType());
    }

    private static JSONObject channelConfig(String location, String channel) {
        // A null channel becomes an empty key. A missing entry yields {}, so the app and position
        // ids come back as "".
        JSONObject config = location(location).optJSONObject(channel == null ? "" : channel);
        return config == null ? new JSONObject() : config;
    }

    private static JSONObject location(String location) {
        String system = AppSharedPrefs.getInstance().getSystemConfig();
        // Malformed JSON is logged and treated the same as no config.
        if (system != null && !system.isEmpty()) {
            try {
                JSONObject ads = new JSONObject(system).optJSONObject("ad_config");
                JSONObject config = ads == null ? null : ads.optJSONObject(location);
                if (config != null) {
                    return config;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
