/*
 * Sends custom events to MobclickAgent. Every path goes through isReady, so nothing is sent before
 * UMConfigure is initialised or when the SDK classes cannot be linked. The convenience overloads
 * each build an attribute map (a single pair, login state, book id and name, or item purchase and
 * use) and pass it to the three-argument onEvent.
 */
package com.lordalio.umeng;

import android.content.Context;

import com.lordalio.application.TangYuanApp;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.manager.AccountManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟自定义事件统计。友盟 SDK 初始化（UMConfigure.init）之前的事件不上报。
 */
public class UmengEventTracker {

    /**
     * 友盟 SDK 是否已初始化（SDK 类在当前环境不能加载时视为未初始化）
     */
    static boolean isReady() {
        try {
            // LinkageError covers NoClassDefFoundError and similar failures that arise when the
            // SDK classes cannot be loaded.
            return UMConfigure.getInitStatus();
        } catch (LinkageError e) {
            return false;
        }
    }

    public static void onEvent(Context context, String eventId) {
        if (isReady()) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        if (isReady()) {
            // A null attribute map is replaced with an empty one.
            MobclickAgent.onEvent(context, eventId, attributes == null ? new HashMap<String, String>() : attributes);
        }
    }

    /**
     * 带一个属性的事件
     */
    public static void onEvent(Context context, String eventId, String key, String value) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put(key, value);
        onEvent(context, eventId, attributes);
    }

    /**
     * withLoginState 为 true 时属性中加上 is_login
     */
    public static void onEvent(Context context, String eventId, Map<String, String> attributes, boolean withLoginState) {
        // The caller's map is copied, so adding is_login never changes it.
        Map<String, String> map = attributes == null ? new HashMap<String, String>() : new HashMap<>(attributes);
        if (withLoginState) {
            // The value is the string "true" or "false".
            map.put("is_login", String.valueOf(AccountManager.getInstance().isLoggedIn()));
        }
        onEvent(context, eventId, map);
    }

    /**
     * 与作品有关的事件，属性为作品 id 和书名
     */
    public static void onBookEvent(Context context, String eventId, TagBook book) {
        Map<String, String> attributes = new HashMap<>();
        // A null book still sends the event, only with empty attributes.
        if (book != null) {
            attributes.put("book_id", book.getId());
            attributes.put("book_name", book.getName());
        }
        onEvent(context, eventId, attributes);
    }

    /**
     * 购买道具（名称、数量、单价）
     */
    public static void trackBuy(String item, int count, double price) {
        itemEvent("buy", item, count, price);
    }

    /**
     * 使用道具（名称、数量、单价）
     */
    public static void trackUse(String item, int count, double price) {
        itemEvent("use", item, count, price);
    }

    private static void itemEvent(String eventId, String item, int count, double price) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("item", item);
        attributes.put("count", String.valueOf(count));
        attributes.put("price", String.valueOf(price));
        // These methods take no Context, so the application instance is used. Numbers are
        // stringified: count 3 becomes "3", and price 2 becomes "2.0".
        onEvent(TangYuanApp.getInstance(), eventId, attributes);
    }
}
