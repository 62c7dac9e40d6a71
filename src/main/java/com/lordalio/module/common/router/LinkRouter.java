/*
 * Maps a target string to an Intent and starts it. createIntent trims and parses the string. http
 * and https open either the in-app web screen or an ACTION_VIEW intent, typ links pick a screen by
 * host and path segments, and anything else yields null, which open logs and drops. open adds
 * FLAG_ACTIVITY_NEW_TASK when asked to, or when the context is not an Activity.
 */
package com.lordalio.module.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordalio.config.Constants;

/**
 * 打开服务端或代码给出的目标：
 * typ://book/{作品id} 作品页，typ://chapter/{作品id}/{章节id} 阅读器，typ://topic/{专题id} 专题页，
 * http(s) 地址在应用内网页打开。其他目标不处理。
 */
public class LinkRouter {
    private static final String TAG = "LinkRouter";
    // 按类名打开界面，路由不依赖各界面的代码
    private static final String BOOK_INDEX = "com.lordalio.module.bookshlef.BookIndexActivity";
    private static final String READER = "com.lordalio.module.reader.ReadMainActivity";
    private static final String TOPIC = "com.lordalio.module.discover.topic.GeneralTopicContentActivity";
    private static final String WEB_PAGE = "com.lordalio.module.discover.campaign.GeneralWebViewActivity";

    public static void open(Context context, String target) {
        // Defaults: stay in the caller's task and open web pages in the app.
        open(context, target, false, true);
    }

    public static void open(Context context, String target, boolean newTask) {
        open(context, target, newTask, true);
    }

    /**
     * @param newTask 从非界面的 Context（如 Application）打开时为 true
     * @param inApp   网页在应用内打开（false 时交给浏览器）
     */
    public static void open(Context context, String target, boolean newTask, boolean inApp) {
        Intent intent = createIntent(context, target, inApp);
        if (intent == null) {
            Log.w(TAG, "unsupported target: " + target);
            return;
        }
        // startActivity from a context that is not an Activity needs a new task, or the platform
        // throws.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static Intent createIntent(Context context, String target, boolean inApp) {
        if (context == null || TextUtils.isEmpty(target)) {
            return null;
        }
        Uri uri = Uri.parse(target.trim());
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            if (!inApp) {
                return new Intent(Intent.ACTION_VIEW, uri);
            }
            Intent intent = new Intent().setClassName(context, WEB_PAGE);
            intent.putExtra(Constants.WEBVIEW_ACTION, target.trim());
            return intent;
        }
        if (!"typ".equals(scheme) || uri.getPathSegments().isEmpty()) {
            return null;
        }
        String id = uri.getPathSegments().get(0);
        switch (uri.getHost()) {
            case "book":
                // Ids are passed as strings, without parsing.
                return new Intent().setClassName(context, BOOK_INDEX).putExtra("bookid", id);
            case "chapter":
                if (uri.getPathSegments().size() < 2) {
                    return null;
                }
                return new Intent().setClassName(context, READER).putExtra("BookId", id)
                        .putExtra("ChapterId", uri.getPathSegments().get(1));
            case "topic":
                return new Intent().setClassName(context, TOPIC).putExtra("topicid", id);
            default:
                return null;
        }
    }
}
