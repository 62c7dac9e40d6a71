/*
 * Reports recommendation behaviour events (exposure, click and any other RecAgent type) for book
 * items to RecAgent. An item may be a HomePortletResult.BookInfo or a ReadBook: getItemId and
 * getTraceId pull the id and the trace info out of whichever type is passed, and trackBehavior
 * drops the event when no id comes out. An exposure is recorded as soon as the view is attached to
 * a window. The overloads without page and scene fill in "home" and the home scene id.
 */
package com.lordalio.umeng;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.TraceInfo;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.umeng.airec.RecAgent;

import java.util.List;

/**
 * 推荐行为统计（友盟智能推荐）：作品的曝光、点击、停留等。作品可以是首页的 BookInfo 或 ReadBook。
 */
public class UmengBookTracker {
    /** 首页推荐流的场景 */
    private static final String HOME_SCENE_ID = "100";
    /**
     * Created eagerly; only setUserId is an instance method, and every tracking method is static.
     */
    private static final UmengBookTracker instance = new UmengBookTracker();

    public static UmengBookTracker getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        RecAgent.setUserId(userId);
    }

    /**
     * 视图第一次显示在窗口中时记一次曝光
     */
    public static void trackExposure(View view, Object book) {
        trackExposure(view, book, "home", getSceneId(book));
    }

    /**
     * A null view or book records nothing. A non-null window token means the view is already
     * attached, so the exposure is sent at once; otherwise a one-shot attach listener sends it on
     * the first attach.
     */
    public static void trackExposure(View view, final Object book, final String page, final String sceneId) {
        if (view == null || book == null) {
            return;
        }
        Runnable expose = () -> trackBehavior(book, page, RecAgent.BHV_EVT_TYPE.expose, sceneId);
        if (view.getWindowToken() != null) {
            expose.run();
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The listener removes itself before reporting, so a later re-attach of the
                    // same view does not record a second exposure.
                    v.removeOnAttachStateChangeListener(this);
                    expose.run();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    public static void trackClick(Object book) {
        trackClick(book, "home", getSceneId(book));
    }

    public static void trackClick(Object book, String page, String sceneId) {
        trackBehavior(book, page, RecAgent.BHV_EVT_TYPE.click, sceneId);
    }

    public static void trackBehavior(Object book, String page, RecAgent.BHV_EVT_TYPE type, String sceneId) {
        trackBehavior(book, page, type, sceneId, 0);
    }

    /**
     * value goes straight to recordBehavior, and the four-argument overload passes 0. An unknown
     * item type or an empty id sends nothing.
     */
    public static void trackBehavior(Object book, String page, RecAgent.BHV_EVT_TYPE type, String sceneId, long value) {
        String itemId = getItemId(book);
        if (!TextUtils.isEmpty(itemId)) {
            RecAgent.recordBehavior(itemId, type, getTraceId(book), sceneId, page, value);
        }
    }

    /**
     * 推荐服务下发的 trace_info（JSON），没有时为空串
     */
    public static String getTraceId(Object book) {
        TraceInfo traceInfo = null;
        if (book instanceof HomePortletResult.BookInfo) {
            HomePortletResult.PinnedItemInfo pinned = ((HomePortletResult.BookInfo) book).pinned_item_info;
            traceInfo = pinned == null ? null : pinned.trace_info;
        } else if (book instanceof ReadBook) {
            traceInfo = ((ReadBook) book).trace_info;
        }
        // Serialises the whole TraceInfo with a new Gson on each call; an item without trace info
        // gives "" rather than null.
        return traceInfo == null ? "" : new Gson().toJson(traceInfo);
    }

    /**
     * 作品标签，逗号分隔
     */
    public static String getTags(HomePortletResult.BookInfo book) {
        // For example, tag_words ["a", "b"] gives "a,b"; missing pinned info or tags give "". book
        // itself must not be null.
        List<String> tags = book.pinned_item_info == null ? null : book.pinned_item_info.tag_words;
        return tags == null ? "" : TextUtils.join(",", tags);
    }

    /**
     * The argument is ignored, so every item gets the home scene id.
     */
    public static String getSceneId(Object book) {
        return HOME_SCENE_ID;
    }

    private static String getItemId(Object book) {
        if (book instanceof HomePortletResult.BookInfo) {
            HomePortletResult.BookInfo info = (HomePortletResult.BookInfo) book;
            // The pinned item's id takes precedence over the book's own id.
            return info.pinned_item_info != null ? info.pinned_item_info.id : info.id;
        } else if (book instanceof ReadBook) {
            return ((ReadBook) book).getId();
        }
        return null;
    }
}
