/*
 * Application base. On create it installs MultiDex, publishes itself as the static instance,
 * initializes BroadcastManager, and reads the version code, version name and channel id. It also
 * offers a lazily created main-thread Handler and a file cache of URL responses on external
 * storage. initEnv sets the cache directory and samples the network state; until it runs,
 * mSdcardDataDir is null and setUrlCache does nothing. The active flag is driven by the base
 * activities' resume and stop calls.
 */
package com.ixneren.gluepudding.core;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.util.ChannelUtil;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.util.PermissionRequester;

import java.io.File;
import java.io.IOException;

public class BaseApp extends Application {
    public static final boolean isDebug;
    /**
     * (int) 1e3 is 1000, and times 3600 gives 3,600,000 ms; the Wi-Fi timeout below is the same
     * value.
     */
    public static final int CONFIG_CACHE_MOBILE_TIMEOUT = (int) 1e3 * 3600;//2G/3G缓存文件超时时间(1小时)
    public static final int CONFIG_CACHE_WIFI_TIMEOUT = (int) 1e3 * 3600;//Wi-Fi缓存文件超时时间(1小时)
    public static BaseApp instance;
    public static Handler mManinHandler = null;
    private static Object mMainHandlerLock = new Object();
    /**
     * Set only by initEnv; getUrlCache compares it with NetworkUtil's constants.
     */
    public static int mNetWorkState = 0;

    static {
        // Fixed once at class load from the log level of the "IxneRenReader" tag.
        isDebug = Log.isLoggable("IxneRenReader", Log.VERBOSE);
    }

    public static BaseApp getApp() {
        return instance;
    }

    /**
     * The handler is created once under the lock; later calls return it without locking.
     */
    public static Handler getMainHandler() {
        if (mManinHandler == null) {
            synchronized (mMainHandlerLock) {
                if (mManinHandler == null) {
                    mManinHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mManinHandler;
    }

    private String channelId;
    protected NetworkService networkService;
    private String versionName;
    private int versionCode;
    private boolean isActive = true;
    public static String mSdcardDataDir;

    public String getChannelId() {
        return channelId;
    }

    /**
     * The file name comes from StringUtil.replaceUrlWithPlus(url). Returns null when the file is
     * missing, is not a plain file, read permission is lacking, or the entry is too old.
     */
    public String getUrlCache(String url) {
        if (url == null) {
            return null;
        }
        String zipFileName = StringUtil.replaceUrlWithPlus(url);
        File dataFile = new File(mSdcardDataDir + "/" + zipFileName);
        String resultStr = null;
        if (dataFile.exists()
                && dataFile.isFile() && PermissionRequester.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Age of the cached file in milliseconds.
            long cacheTimeout = System.currentTimeMillis() - dataFile.lastModified();
            // With any network, a future modification time rejects the file; on mobile or Wi-Fi,
            // an age above one hour rejects it. Example: a file written two hours ago has an age
            // of 7,200,000 ms, so it is rejected on Wi-Fi but returned with no network.
            if (mNetWorkState != NetworkUtil.NETWORK_NONE && cacheTimeout < 0) resultStr = null;
            else if (mNetWorkState == NetworkUtil.NETWORK_MOBILE
                    && cacheTimeout > CONFIG_CACHE_MOBILE_TIMEOUT) resultStr = null;
            else if (mNetWorkState == NetworkUtil.NETWORK_WIFI
                    && cacheTimeout > CONFIG_CACHE_WIFI_TIMEOUT) resultStr = null;
            else {
                try {
                    // A read failure is printed and the result stays null.
                    resultStr = FileUtil.readTextFile(dataFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultStr;
    }

    /**
     * Returns "" for a null URL or a missing file; otherwise gives the file's formatted
     * modification time, with no permission check.
     */
    public String getUrlCacheTime(String url) {
        if (url == null) {
            return "";
        }
        String zipFileName = StringUtil.replaceUrlWithPlus(url);
        File dataFile = new File(mSdcardDataDir + "/" + zipFileName);
        String resultStr = "";
        if (dataFile.exists() && dataFile.isFile()) {
            resultStr = DateFormatUtil.formatDate(dataFile.lastModified(), null);
        }
        return resultStr;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    //初始化文件夹
    public void initEnv(){
        // The directory is <external root>/<running subclass's full class name>/config/. It is set
        // only when storage is mounted and the directory exists or mkdirs succeeds; otherwise it
        // stays null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File homeDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getClass().getName() + "/config/");
            if (!homeDir.exists()) {
                if (homeDir.mkdirs()) {
                    mSdcardDataDir = homeDir.getAbsolutePath();
                }
            } else {
                mSdcardDataDir = homeDir.getAbsolutePath();
            }
        }
        // The network state is sampled only here, so it is not updated later by this class.
        mNetWorkState = NetworkUtil.getNetworkState(this);
    }

    public boolean isActive() {
        return isActive;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // Published before the remaining setup, so getApp works from here on.
        instance = this;
        BroadcastManager.init(getApplicationContext());
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            setVersionCode(packageInfo.versionCode);
            setVersionName(packageInfo.versionName);
            // Inside the try, so a NameNotFoundException leaves the version fields and channel id
            // at their defaults.
            channelId = ChannelUtil.getChannelName(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setUrlCache(String resultStr, String url) {
        // Recreates the directory if it has vanished while storage is mounted; the write needs
        // permission, and any failure is printed and swallowed.
        if (mSdcardDataDir == null) return;
        File fileDir = new File(mSdcardDataDir);
        if (!fileDir.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) fileDir.mkdirs();
        String zipFileName = StringUtil.replaceUrlWithPlus(url);
        File zipFile = new File(mSdcardDataDir + "/" + zipFileName);
        try {
            if (PermissionRequester.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                FileUtil.writeTextFile(zipFile, resultStr);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
