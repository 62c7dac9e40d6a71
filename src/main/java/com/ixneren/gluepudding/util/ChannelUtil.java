/*
 * Reads the distribution channel name and code from the application's manifest meta-data. A blank
 * name falls back to official, and a missing code becomes "".
 */
package com.ixneren.gluepudding.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 渠道：清单 meta-data 中的 UMENG_CHANNEL(渠道名)和 CHANNEL_CODE(渠道编号)
 */
public class ChannelUtil {

    public static final String KEY_CHANNEL = "UMENG_CHANNEL";
    public static final String KEY_CHANNEL_CODE = "CHANNEL_CODE";
    public static final String DEFAULT_CHANNEL = "official";

    /**
     * 没有配置时为 official
     */
    public static String getChannelName(Context context) {
        String channel = getMetaData(context, KEY_CHANNEL);
        return StringUtil.isBlank(channel) ? DEFAULT_CHANNEL : channel;
    }

    /**
     * 没有配置时为""
     */
    public static String getChannelCode(Context context) {
        String code = getMetaData(context, KEY_CHANNEL_CODE);
        return code == null ? "" : code;
    }

    /**
     * Package-private and also used by AndroidUtil. Values are turned into strings, so integer
     * meta-data 101 becomes "101". A missing bundle, key or package gives null.
     */
    static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
