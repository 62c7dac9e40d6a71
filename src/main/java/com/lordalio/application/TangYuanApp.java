/*
 * Application subclass. It sets up the parts that need no permission in onCreate and leaves
 * network, URL cache and database setup to init, which AppBootstrap calls later. It also owns the
 * diagnostic logs. LogConfig fixes one directory for both the logcat dump and the crash file.
 * startRecordingLogcat and stopRecordingLogcat manage a single logcat child process, and
 * recordCrashes chains a crash writer in front of the previous default handler. It also provides
 * install identifiers: a random client id kept in preferences, and an MD5 of the signing
 * certificate.
 */
package com.lordalio.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.col.shenqi.R;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.PushReceiver;
import com.lordalio.application.config.ReaderLayoutStyle;
import com.lordalio.config.ActionDispatcher;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.module.read.util.BookDownloadManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 应用入口：初始化偏好设置、推送和界面记录。网络、缓存目录和数据库在闪屏页取得权限后由 init()
 * （AppBootstrap）初始化。
 */
public class TangYuanApp extends BaseApp {
    /** 有界面在前台时为 true */
    public boolean isAppActive;

    private BookDownloadManager downloadManager;
    private boolean initialized;
    private LogConfig logConfig;
    private Process logcatProcess;

    public static TangYuanApp getInstance() {
        return (TangYuanApp) BaseApp.getApp();
    }

    /**
     * 当前界面（可用来弹对话框），没有界面时为 Application
     */
    public static Context getContext() {
        // Returns the most recently created or resumed live activity when there is one, so dialogs
        // get an activity context. Otherwise it falls back to the Application.
        Context activity = AppActivityManager.getInstance().getCurrentActivity();
        return activity != null ? activity : getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first, so activities created later in startup are already tracked.
        AppActivityManager.attach(this);
        AppSharedPrefs.initSharePref(this);
        PushReceiver.setup(this);
        downloadManager = new BookDownloadManager();
        logConfig = new LogConfig(new File(getFilesDir(), "log"));
        // Installed after logConfig is assigned, because the handler reads logConfig when a crash
        // happens.
        recordCrashes();
    }

    /**
     * 诊断日志的位置
     */
    public LogConfig getLogConfig() {
        return logConfig;
    }

    /**
     * 开始把 logcat 写到 getLogConfig().getLogcatFilePath()
     */
    public synchronized void startRecordingLogcat() {
        // Stops any earlier logcat process first, so at most one process is held in logcatProcess.
        stopRecordingLogcat();
        new File(logConfig.getLogcatStoreDir()).mkdirs();
        try {
            // If exec fails, logcatProcess stays null, and stopRecordingLogcat then does nothing.
            logcatProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-f", logConfig.getLogcatFilePath()});
        } catch (IOException e) {
            Log.w("TangYuanApp", "logcat not available", e);
        }
    }

    public synchronized void stopRecordingLogcat() {
        if (logcatProcess != null) {
            logcatProcess.destroy();
            logcatProcess = null;
        }
    }

    /**
     * 未捕获的异常先写进 getLogConfig().getCrashFilePath()，再交给原来的处理
     */
    private void recordCrashes() {
        // The previous handler is captured before being replaced, so the system's crash handling
        // still runs after the stack trace is written.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            new File(logConfig.getLogcatStoreDir()).mkdirs();
            // FileWriter opens in append mode, so each crash adds to crash.txt. Write errors are
            // ignored so they cannot block the handoff below.
            try (PrintWriter out = new PrintWriter(new FileWriter(logConfig.getCrashFilePath(), true))) {
                error.printStackTrace(out);
            } catch (IOException ignored) {
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    public BookDownloadManager getDownloadManager() {
        return downloadManager;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 取得权限后的初始化：网络请求头、url 缓存目录、数据库（建表或升级）。只执行一次。
     */
    public synchronized void init() {
        // Later calls return at once. Because init is synchronized, concurrent callers wait for
        // the first call instead of initialising twice.
        if (initialized) {
            return;
        }
        ApiRequest.init(this, getString(R.string.app_name), getVersionName(), getChannelId());
        initEnv();
        DatabaseHelper.getInstance().getTangYuanDatabase().getWritableDatabase();
        ImageLoadUtil.getLoader();
        // Set only after every step has returned, so if a step throws, initialized stays false and
        // a later call retries the whole sequence.
        initialized = true;
    }

    /**
     * 设置变化后重新生成阅读样式并分发
     */
    public void reloadSettings() {
        ActionDispatcher.dispatch(new ReaderLayoutStyle(this));
    }

    /**
     * 删除所有 url 缓存文件
     */
    public void clearAll() {
        // Does nothing until the inherited mSdcardDataDir has been set. It deletes each entry
        // inside the directory but keeps the directory itself.
        if (mSdcardDataDir != null) {
            File[] files = new File(mSdcardDataDir).listFiles();
            if (files != null) {
                for (File file : files) {
                    FileUtil.deleteFiles(file);
                }
            }
        }
    }

    /**
     * 安装包签名证书的 MD5（十六进制小写），取不到时为空串
     */
    public String getSignature() {
        try {
            Signature[] signatures = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed. Any exception, such as a missing package or
            // digest, returns the empty string.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending. For example, byte -1
                // becomes 255 and prints as "ff", so each byte gives exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 本次安装的客户端标识，第一次取时生成并保存
     */
    public String getClientId() {
        SharedPreferences sp = getSharedPreferences("client", Context.MODE_PRIVATE);
        // Preferences file "client", key "client_id". The id survives restarts and lasts until app
        // data is cleared.
        String id = sp.getString("client_id", null);
        if (id == null) {
            // Removing the dashes gives a 32-character hex id.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("client_id", id).apply();
        }
        return id;
    }

    /**
     * 与客户端标识一起提交的应用签名
     */
    public String getClientKey() {
        // Returns the same value as getSignature, so it is empty whenever the signature cannot be
        // read.
        return getSignature();
    }

    /**
     * 诊断日志：logcat 记录和崩溃记录都在 getLogcatStoreDir() 目录下
     */
    public static class LogConfig {
        private final File dir;

        LogConfig(File dir) {
            this.dir = dir;
        }

        public String getLogcatStoreDir() {
            return dir.getAbsolutePath();
        }

        public String getLogcatFilePath() {
            return new File(dir, "logcat.txt").getAbsolutePath();
        }

        public String getCrashFilePath() {
            return new File(dir, "crash.txt").getAbsolutePath();
        }
    }
}
