/*
 * Queries device and app state: a stable device id, the IMEI, screen brightness, whether the app
 * is in the foreground, external storage, and first install. The id prefers ANDROID_ID and
 * otherwise falls back to a random UUID saved in private preferences, so it lasts until app data
 * is cleared. getPhoneUid applies this to the application context from BaseApp.
 */
package com.ixneren.gluepudding.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixneren.gluepudding.core.BaseApp;

import java.util.List;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {

    private static final String PREFS = "device_util";
    private static final String KEY_UID = "uid";

    /**
     * 设备唯一标识：ANDROID_ID，取不到时用首次生成并保存的UUID
     */
    public static String getDeviceUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtil.isNotBlank(androidId)) {
            return androidId;
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            // Removing the dashes leaves 32 hex characters; apply writes them asynchronously.
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }

    /**
     * 本应用的设备标识，同getDeviceUniqueId
     */
    public static String getPhoneUid() {
        return getDeviceUniqueId(BaseApp.getApp());
    }

    /**
     * 卡槽slot的IMEI，没有权限或取不到时为""
     */
    public static String getIMEI(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing permission or any other runtime failure gives an empty string.
            String imei = tm == null ? null : tm.getImei(slot);
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * 系统屏幕亮度(0-255)，读不到时为defaultValue
     */
    public static int getScreenBrightness(Context context, int defaultValue) {
        // Returns defaultValue when the setting cannot be read.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, defaultValue);
    }

    /**
     * 本应用是否有界面在前台
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The process name must equal the package name, so only the main process counts, and
            // its importance must be exactly IMPORTANCE_FOREGROUND.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isApplicationBroughtToBackground(Context context) {
        return !isAppOnForeground(context);
    }

    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 首次安装(没有覆盖升级过)：安装时间与最近更新时间相同
     */
    public static boolean isFirstInstall() {
        Context context = BaseApp.getApp();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The install and update times stay equal until the app is updated over itself; any
            // lookup failure counts as a first install.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            return true;
        }
    }
}
