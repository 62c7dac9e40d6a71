/*
 * Keeps objects in one process-wide map keyed by string, reached through Companion.getInstance,
 * which creates the single instance lazily. Every map access is synchronized on that instance, a
 * repeated key overwrites the earlier value, and entries stay until removeData is called.
 */
package com.ixneren.gluepudding.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 在界面之间传递不便放进Intent的对象：发送方 putData，接收方凭Intent中的 data_key 取出，
 * 接收界面销毁时 removeData
 */
public class IntentDataManger {

    public static final Companion Companion = new Companion();

    private final Map<String, Object> data = new HashMap<>();

    public static final class Companion {
        private static IntentDataManger instance;

        private Companion() {
        }

        public synchronized IntentDataManger getInstance() {
            if (instance == null) {
                instance = new IntentDataManger();
            }
            return instance;
        }
    }

    public synchronized void putData(String key, Object value) {
        data.put(key, value);
    }

    public synchronized Object getData(String key) {
        return data.get(key);
    }

    public synchronized void removeData(String key) {
        data.remove(key);
    }
}
