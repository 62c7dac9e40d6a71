/*
 * Packs one reader-page action and its context into a JSON extra and sends it to the analytics
 * manager under the event name "readerPageAction". If building the JSON throws, the stack trace is
 * printed and nothing is tracked.
 */
package com.lordalio.helper.analytics;

import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.content.bean.book.ReadBook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读页上的操作（收藏、评论、打赏、分享、登录等）统计
 */
public class ReaderEventTracker {

    public static void trackReaderEvent(ReadBook book, String action, String chapterId, String chapterName,
                                        boolean costEnergy, String ext, int pageOrientation) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("action", action);
            extra.put("chapterId", chapterId);
            extra.put("chapterName", chapterName);
            extra.put("costEnergy", costEnergy);
            extra.put("ext", ext);
            extra.put("pageOrientation", pageOrientation);
            // The track call sits inside the try, so it runs only after every put has succeeded.
            AnalyticsManager.getInstance().trackWithExtra("readerPageAction", book, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
