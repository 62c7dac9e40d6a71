package com.umeng.airec;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng AIRec SDK's RecAgent (not served; its behaviour reports go to Umeng's
 * recommendation servers). Only the members UmengBookTracker calls: behaviours are kept in memory.
 */
public class RecAgent {
    public enum BHV_EVT_TYPE { expose, click, stay, comment, tip }

    private static final List<String> behaviors = new ArrayList<>();
    private static String userId = "";

    public static synchronized void setUserId(String id) {
        userId = id == null ? "" : id;
    }

    /** One behaviour of the current user on an item, e.g. "42|expose|scene 103". */
    public static synchronized void recordBehavior(String itemId, BHV_EVT_TYPE type, String traceInfo,
                                                   String sceneId, String page, long value) {
        behaviors.add(userId + "|" + itemId + "|" + type + "|" + sceneId + "|" + page + "|" + value + "|" + traceInfo);
    }

    public static synchronized List<String> getBehaviors() {
        return new ArrayList<>(behaviors);
    }
}
