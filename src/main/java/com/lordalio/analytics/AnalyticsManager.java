/*
 * Reports app events to the Sensors Data SDK and, through onEvent, to Umeng. A single instance is
 * created lazily, and its constructor starts the Sensors SDK first, so every instance method can
 * call SensorsDataAPI.sharedInstance() afterwards. The tracking methods fill a JSONObject with
 * event fields, add the current account's fields and the config environment name when present, and
 * pass it to track. buildProperties turns known bean types into fields and is shared by
 * trackWithExtra and trackWithObject. JSON errors are printed rather than thrown; when one occurs
 * before the track call, that event is not sent.
 */
package com.lordalio.analytics;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.ChannelUtil;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.vip.Pay;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.ConfigManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.message.write.PublishChapterSuccessMessage;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager {
    private final static Object libVersion = "1.0";
    private String serverUrl;
    /**
     * This field is static but assigned only in the constructor, so it is set once the singleton
     * exists; onEvent and the constructor's device lookups read it.
     */
    private static Context appContext;
    private static AnalyticsManager instance;

    /**
     * String event keys grouped by flow: energy and super-VIP, search, and buying.
     */
    public static String SHOW_NO_ENERGY_DIALOG = "showNoEnergyDialog";
    public static String WAIT_TO_RECOVER_ENERGY = "waitToRecoverEnergy";
    public static String WATCH_AD_TO_RECOVER_ENERGY = "watchAdToRecoverEnergy";
    public static String CLICK_BUTTON_TO_RECOVER_ENERGY = "clickButtonToRecoverEnergy";
    public static String CLICK_BUTTON_TO_SVIP_FROM_NO_ENERGY_DIALOG = "clickButtonToSvipFromNoEnergyDialog";
    public static String WATCH_VIDEO_TO_UPPER_LIMIT = "watchVideoToUpperLimit";
    public static String OPEN_SUPER_VIP_RELATED_BOOK = "openSuperVipRelatedBook";
    public static String CONSUME_ENERGY_WITH_CHAPTERS = "consumeEnergyWithChapters";
    public static String SEARCH_CANCEL_CLICK = "searchCancelClick";
    public static String SEARCH_GO_CLICK = "searchGoClick";
    public static String SEARCH_HIS_CLICK = "searchHisClick";
    public static String SEARCH_TRASH_CLICK = "searchTrashClick";
    public static String SEARCH_HOT_CLICK = "searchHotClick";
    public static String SEARCH_ASS_CLICK = "searchAssClick";
    public static String SEARCH_RES_VIEW = "searchResView";
    public static String SEARCH_RES_CLICK = "searchResClick";
    public static String SEARCH_NOT_VIEW = "searchNotView";
    public static String BUY_BUTTON_CLICK = "BuyButtonClick";


    private AnalyticsManager() {
        appContext = TangYuanApp.getInstance();
        // The SDK is started before anything else, so the sharedInstance lookups in the tracking
        // methods find a started instance.
        initSensorsData();

        // 组装设备属性，并确保本地已生成 Guid
        Map<String, Object> deviceProperties = new HashMap<>();
        deviceProperties.put("$lib", "Android");
        deviceProperties.put("$lib_version", libVersion);
        deviceProperties.put("$os", "Android");
        String osVersion = Build.VERSION.RELEASE;
        // Each Build field falls back to "UNKNOWN" when null, and the app version falls back to an
        // empty string, so no value in the map is null.
        deviceProperties.put("$os_version", osVersion == null ? "UNKNOWN" : osVersion);
        String manufacturer = Build.MANUFACTURER;
        deviceProperties.put("$manufacturer", manufacturer == null ? "UNKNOWN" : manufacturer);
        String model = Build.MODEL;
        deviceProperties.put("$model", model == null ? "UNKNOWN" : model);
        deviceProperties.put("$app_version", TangYuanApp.getInstance().getVersionName() == null ? "" : TangYuanApp.getInstance().getVersionName());
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        deviceProperties.put("$screen_height", displayMetrics.heightPixels);
        deviceProperties.put("$screen_width", displayMetrics.widthPixels);
        // The carrier is looked up only when READ_PHONE_STATE is granted; the subscriber-id lookup
        // is wrapped because it can throw, and a failure simply leaves $carrier out.
        if (SensorsDataUtils.checkHasPermission(appContext, "android.permission.READ_PHONE_STATE")) {
            try {
                if (!TextUtils.isEmpty(((TelephonyManager) appContext.getSystemService("phone")).getSubscriberId())) {
                    deviceProperties.put("$carrier", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String androidID = SensorsDataUtils.getAndroidID(appContext);
        if (!TextUtils.isEmpty(androidID)) {
            deviceProperties.put("$device_id", androidID);
        }
        // Guid is generated once from a random UUID and saved in AppSharedPrefs, so later launches
        // reuse the same value instead of making a new one.
        String guid = AppSharedPrefs.getInstance().getString("Guid");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            AppSharedPrefs.getInstance().putString("Guid", guid);
        }
        deviceProperties.put("Guid", guid);
    }

    public static AnalyticsManager getInstance() {
        // Creation runs under the class lock, so concurrent first calls build only one instance
        // and start the SDK once; the inner block re-enters the same lock.
        synchronized (AnalyticsManager.class) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    public void initSensorsData() {
        // SAConfigOptions is built from this URL, so every Sensors event goes to this server, with
        // project and token passed as query parameters.
        serverUrl = "https://sa.example:8106/sa?project=sample&token=YOUR_SA_TOKEN";

        SAConfigOptions options = new SAConfigOptions(serverUrl);

        // Auto-tracked event types are set from the value 15, and app crash tracking is enabled,
        // before the SDK starts.
        options.setAutoTrackEventType(15).enableTrackAppCrash();

        // 初始化 SDK
        SensorsDataAPI.startWithConfigOptions(TangYuanApp.getInstance(), options);
    }

    public void onEvent(String key) {
        // These events go to Umeng's MobclickAgent, not to Sensors Data, so they carry none of the
        // user fields added elsewhere.
        MobclickAgent.onEvent(appContext, key);
    }

    public void onEventValue(String key) {
        // Sends the key as a Sensors event whose EventValue is 1.
        trackEventWithValue(key, 1);
    }


    public void registerSuperProperties(Context context) {
        try {

            JSONObject properties = new JSONObject();

            // Uid and Nickname are set only when getCurrentAccount returns an account; Channel,
            // platform and packageName are set in every case and registered as SDK super
            // properties.
            TagUser tagUser = AccountManager.getInstance().getCurrentAccount();
            if (tagUser != null) {
                properties.put("Uid", "" + tagUser.id);
                properties.put("Nickname", tagUser.nickName);
            }

            properties.put("Channel", ChannelUtil.getChannelName(context));
            properties.put("platform", "android");

            properties.put("packageName", BaseApp.getApp().getPackageName());

            // 注册公共属性
            SensorsDataAPI.sharedInstance(context)
                    .registerSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackInstallation(Context context) {
        try {
            // 添加 App 安装的渠道属性
            JSONObject properties = new JSONObject();
            // The install channel is sent as $utm_source on the AppInstall event; any exception is
            // printed and swallowed.
            properties.put("$utm_source", ChannelUtil.getChannelName(context));

            SensorsDataAPI.sharedInstance(context).trackInstallation("AppInstall", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackWithUser(String eventName, JSONObject properties) {
        // A null object sends nothing. Otherwise the caller's own JSONObject is filled in place,
        // so the user fields overwrite any caller keys with the same names, such as Uid.
        if (properties == null) {
            return;
        }
        try {

            //track时，自动添加的用户属性
            Account tagUser = AccountManager.getInstance().getCurrentAccount();
            if (tagUser != null) {
                properties.put("Uid", "" + tagUser.id);
                properties.put("Nickname", tagUser.nickName);
                properties.put("isVip", AccountManager.getInstance().isVipWriter());
                properties.put("isSVip", AccountManager.getInstance().isSvip());
                properties.put("age", DateFormatUtil.getAgeFromBirthTime(tagUser.getBirthday()));
                properties.put("phone", tagUser.getPhone());
                properties.put("email", tagUser.getEmail());
                properties.put("address", tagUser.getAddress());
            }

            String visitEnvName = ConfigManager.getInstance().getEnvName();
            if (!TextUtils.isEmpty(visitEnvName)) {
                properties.put("envName", visitEnvName);
            }

            SensorsDataAPI.sharedInstance().track(eventName,
                    properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置事件值
     */
    public void trackEventWithValue(String key, Object value) {
        try {
            JSONObject properties = new JSONObject();

            //track时，自动添加的用户属性
            Account tagUser = AccountManager.getInstance().getCurrentAccount();
            if (tagUser != null) {
                properties.put("Uid", "" + tagUser.id);
                properties.put("Nickname", tagUser.nickName);
                properties.put("isVip", AccountManager.getInstance().isVipWriter());
                properties.put("isSVip", AccountManager.getInstance().isSvip());
                properties.put("age", DateFormatUtil.getAgeFromBirthTime(tagUser.getBirthday()));
                properties.put("phone", tagUser.getPhone());
                properties.put("email", tagUser.getEmail());
                properties.put("address", tagUser.getAddress());
                properties.put("gender", tagUser.getGender());
            }

            // Strings go under EventValueString and anything else under EventValue, so
            // onEventValue("x") sends EventValue = 1. This path also adds gender, which the other
            // user-field blocks leave out.
            if (value instanceof String) {
                properties.put("EventValueString", value);
            } else {
                properties.put("EventValue", value);
            }

            String visitEnvName = ConfigManager.getInstance().getEnvName();
            if (!TextUtils.isEmpty(visitEnvName)) {
                properties.put("envName", visitEnvName);
            }

            SensorsDataAPI.sharedInstance().track(key, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录指定对象的属性值，并合并额外属性
     */
    public void trackWithExtra(String key, Object value, JSONObject extra) {
        try {
            // buildProperties fills the user and bean fields, combineJson merges in extra, and
            // trackWithUser adds the user fields and envName again before sending.
            JSONObject properties = buildProperties(value);
            trackWithUser(key, JSONUtil.combineJson(properties, extra));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录指定对象的属性值
     */
    public void trackWithObject(String event_name, Object value) {
        // Unlike trackWithExtra, this sends buildProperties' result straight to the SDK, so no
        // envName is added.
        SensorsDataAPI.sharedInstance().track(event_name, buildProperties(value));
    }

    /**
     * 构建对象数据
     */
    private JSONObject buildProperties(Object value) {
        // Because every Exception is caught, a failure partway through, such as a null author on a
        // ReadBook, returns the fields put before it instead of throwing.
        JSONObject properties = new JSONObject();
        try {

            //track时，自动添加的用户属性
            Account tagUser = AccountManager.getInstance().getCurrentAccount();
            if (tagUser != null) {
                properties.put("Uid", "" + tagUser.id);
                properties.put("Nickname", tagUser.nickName);
                properties.put("isVip", AccountManager.getInstance().isVipWriter());
                properties.put("isSVip", AccountManager.getInstance().isSvip());
                properties.put("age", DateFormatUtil.getAgeFromBirthTime(tagUser.getBirthday()));
                properties.put("phone", tagUser.getPhone());
                properties.put("email", tagUser.getEmail());
                properties.put("address", tagUser.getAddress());
            }

            // The fields depend on the runtime type; a value of any other type, or null, yields
            // only the user fields.
            if (value instanceof ClickSource) {
                ClickSource clickSource = (ClickSource) value;
                properties.put("FromPage", clickSource.fromPage);
                properties.put("BtnName", clickSource.btnName);
            } else if (value instanceof ReadBook) {
                ReadBook book = (ReadBook) value;
                properties.put("bookId", book.getId());
                properties.put("bookName", book.getName());
                ArrayList<BookTag> bookTags = book.getBookTags();
                if (bookTags != null && bookTags.size() > 0) {
                    // Each official tag overwrites bookTag, so the last one wins: tags A
                    // (official), B, C (official) give bookTag = C. getOfficial is parsed with
                    // Boolean.parseBoolean, so only "true", in any case, counts.
                    for (int i = 0; i < bookTags.size(); i++) {
                        if (Boolean.parseBoolean(bookTags.get(i).getOfficial())) {
                            properties.put("bookTag", bookTags.get(i).name);
                        }
                    }
                }
                properties.put("signed", book.signed);
                properties.put("buyOut", book.isBuyOut());
                properties.put("authorId", book.author.id);
                properties.put("readerSubscript", book.subscript_flag);
                properties.put("wordCount", book.wordCount);
                properties.put("totalChapterCount", book.chaperCount);
                if (book.pageOrientation != -1000) {
                    properties.put("pageOrientation", book.pageOrientation);
                }
            } else if (value instanceof Pay) {
                Pay pay = (Pay) value;
                properties.put("id", pay.getId());
                properties.put("rmbCent", pay.getRmbCent());
                properties.put("name", pay.getName());
            } else if (value instanceof PublishChapterSuccessMessage.TraceWriteBookInfo) {
                PublishChapterSuccessMessage.TraceWriteBookInfo bookInfo = (PublishChapterSuccessMessage.TraceWriteBookInfo) value;
                // Zero ids and counts and empty names are left out; the numbers that are sent, and
                // signed, are written as strings.
                if (bookInfo.bookId != 0) {
                    properties.put("bookId", "" + bookInfo.bookId);
                }
                if (!TextUtils.isEmpty(bookInfo.bookName)) {
                    properties.put("bookName", bookInfo.bookName);
                }
                if (bookInfo.chapterId != 0) {
                    properties.put("chapterId", "" + bookInfo.chapterId);
                }
                if (!TextUtils.isEmpty(bookInfo.chapterName)) {
                    properties.put("chapterName", bookInfo.chapterName);
                }
                if (bookInfo.wordCount != 0) {
                    properties.put("wordCount", "" + bookInfo.wordCount);
                }
                properties.put("signed", "" + bookInfo.signed);
            } else if (value instanceof ElementInfo) {
                ElementInfo elementInfo = (ElementInfo) value;
                // All eight ElementInfo fields are copied, including pageDescription, which
                // neither constructor sets.
                properties.put("pageId", elementInfo.pageId);
                properties.put("pageName", elementInfo.pageName);
                properties.put("elementId", elementInfo.elementId);
                properties.put("elementPosition", elementInfo.elementPosition);
                properties.put("elementName", elementInfo.elementName);
                properties.put("elementContent", elementInfo.elementContent);
                properties.put("elementType", elementInfo.elementType);
                properties.put("pageDescription", elementInfo.pageDescription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return properties;
    }

    public void trackViewClick(View view, JSONObject properties) {
        //追踪视图点击事件
        SensorsDataAPI.sharedInstance().trackViewAppClick(view, properties);
    }
}
