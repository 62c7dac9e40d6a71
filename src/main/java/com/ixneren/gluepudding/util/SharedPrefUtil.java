/*
 * Typed access to one SharedPreferences held in a protected field; until a subclass assigns it,
 * every method fails with a NullPointerException. Strings, ints, longs and removals are saved
 * asynchronously with apply, while putBoolean uses commit and reports the result. String arrays
 * are stored as JSON array text, and objects and maps as strings under an ordinary key, so
 * getObject and getMap read back what saveObject and saveMap wrote.
 */
package com.ixneren.gluepudding.util;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * SharedPreferences 的读写。对象和Map以Java序列化后Base64的形式保存，子类设置 sharedPreferences。
 */
public class SharedPrefUtil {

    protected SharedPreferences sharedPreferences;

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background,
        // returning no result.
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * 没有时为""
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * 返回是否已写入
     */
    public boolean putBoolean(String key, boolean value) {
        // commit writes synchronously on the calling thread and returns false when the write
        // failed.
        return sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * 字符串数组以JSON数组保存
     */
    public void putArray(String key, String[] values) {
        // Each element becomes a JSON string, e.g. {"a", "b"} is stored as the text ["a","b"].
        putString(key, new org.json.JSONArray(java.util.Arrays.asList(values)).toString());
    }

    /**
     * 没有保存过时为空数组
     */
    public String[] getArray(String key) {
        try {
            // A missing key parses "[]"; stored text that is not a JSON array makes the catch
            // return an empty array as well.
            org.json.JSONArray array = new org.json.JSONArray(getString(key, "[]"));
            String[] values = new String[array.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = array.optString(i);
            }
            return values;
        } catch (org.json.JSONException e) {
            return new String[0];
        }
    }

    public void clearValue(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    public void saveObject(String key, Serializable object) {
        if (object == null) {
            // Saving null removes the key, so getObject then returns null.
            clearValue(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream's buffered data into bytes before they are read.
            out.close();
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            // If serialization fails, for example on a non-serializable field, the error is only
            // logged and the previous value stays.
            e.printStackTrace();
        }
    }

    /**
     * 没有或读不出时为null
     */
    public Object getObject(String key) {
        String text = getString(key, null);
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            // Reverses saveObject: NO_WRAP Base64 decoding, then Java deserialization; corrupt
            // Base64 throws IllegalArgumentException, which the catch below handles.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveMap(String key, Map<?, ?> map) {
        // A map that is not Serializable is copied into a HashMap; its keys and values must still
        // be serializable, or saveObject only logs the failure.
        saveObject(key, map instanceof Serializable ? (Serializable) map : new java.util.HashMap<>(map));
    }

    public Map<?, ?> getMap(String key) {
        Object object = getObject(key);
        // A stored object that is not a map and a failed read both give null.
        return object instanceof Map ? (Map<?, ?>) object : null;
    }
}
