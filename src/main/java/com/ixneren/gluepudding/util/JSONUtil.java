/*
 * Null-tolerant getters for org.json objects, plus helpers that build or merge JSON.
 */
package com.ixneren.gluepudding.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * org.json 取值：没有该键或为null时返回默认值(""、0、false)。声明 JSONException，调用处按JSON解析错误处理。
 */
public class JSONUtil {

    public static String getString(JSONObject object, String key) throws JSONException {
        // isNull is true both for an absent key and for an explicit JSON null; otherwise optString
        // turns numbers and booleans into text, e.g. 12 becomes "12".
        if (object == null || object.isNull(key)) {
            return "";
        }
        return object.optString(key, "");
    }

    public static long getLong(JSONObject object, String key) throws JSONException {
        // A null object, a missing key or a value that cannot be read as a number all give 0.
        return object == null ? 0 : object.optLong(key, 0);
    }

    public static double getDouble(JSONObject object, String key) throws JSONException {
        return object == null ? 0 : object.optDouble(key, 0);
    }

    public static boolean getBoolean(JSONObject object, String key) throws JSONException {
        return object != null && object.optBoolean(key, false);
    }

    /**
     * 只含一个键值对的JSON文字
     */
    public static String toJson(String key, Object value) {
        JSONObject object = new JSONObject();
        try {
            // A null value removes the key, so toJson(k, null) yields "{}"; a JSONException, such
            // as for a NaN double, is logged and "{}" is returned as well.
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 把extra的键值合并进base(同名时以extra为准)，返回base
     */
    public static JSONObject combineJson(JSONObject base, JSONObject extra) throws JSONException {
        // A null extra leaves base as it was; a non-null extra changes base in place.
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                base.put(key, extra.get(key));
            }
        }
        return base;
    }
}
