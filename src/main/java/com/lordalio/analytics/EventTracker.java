/*
 * Turns home-page, book, chapter and writing-screen actions into Sensors events through
 * AnalyticsManager. Each method assembles a JSONObject of action-specific fields and hands it
 * either to trackWithUser, which adds the current user's fields, or to trackWithExtra, which also
 * merges in the ReadBook's own fields. Inputs of an unexpected type, and null books, produce no
 * event; empty optional strings are left out rather than sent.
 */
package com.lordalio.analytics;

import android.text.TextUtils;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.portlet.ChannelList;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.umeng.UmengBookTracker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {
  /**
   * track book event info
   */
  public static void trackBookEvent(String eventName, Object object) {
    if (object instanceof HomePortletResult.BookInfo) {
      HomePortletResult.BookInfo bookInfo = (HomePortletResult.BookInfo) object;
      HomePortletResult.PinnedItemInfo pinnedItemInfo = bookInfo.pinned_item_info;
      // A book without a pinned item, or whose pinned id is empty or "0", is not reported.
      if (pinnedItemInfo != null && !TextUtils.isEmpty(pinnedItemInfo.id)
          && !"0".equals(bookInfo.pinned_item_info.id)) {
        List<String> tags = bookInfo.pinned_item_info.tag_words;
        String officialTag = "";
        // officialTag is the first tag word, or an empty string when there are none, so tags [x,
        // y] give x.
        if (tags != null && tags.size() > 0) {
          officialTag = bookInfo.pinned_item_info.tag_words.get(0);
        }
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("pageName", bookInfo.pageName);
          jsonObject.put("moduleName", bookInfo.moduleName);
          jsonObject.put("moduleType", bookInfo.moduleType);
          jsonObject.put("bookId", bookInfo.pinned_item_info.id);
          jsonObject.put("bookName", bookInfo.name);
          jsonObject.put("officialTag", officialTag);
          jsonObject.put("traceId", UmengBookTracker.getTraceId(object));
          jsonObject.put("traceInfo", UmengBookTracker.getTraceId(object));
          jsonObject.put("sectionId", bookInfo.uniqueKey);
          jsonObject.put("tags", UmengBookTracker.getTags(bookInfo));
          jsonObject.put("moduleSort", bookInfo.moduleSort);
          jsonObject.put("sceneId", UmengBookTracker.getSceneId(bookInfo));

          AnalyticsManager.getInstance().trackWithUser(eventName, jsonObject);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Event on exposure.
   */
  public static void trackExposure(Object object) {
    if (object instanceof HomePortletResult.BookInfo) {
      // Book exposures reuse trackBookEvent, so the pinned-item check applies; channels report
      // their own fields, and other types are ignored.
      trackBookEvent("AppIndexBookExposure", object);
    } else if (object instanceof ChannelList.Channel) {
      ChannelList.Channel channel = (ChannelList.Channel) object;
      JSONObject map = new JSONObject();
      try {
        map.put("unique_key", channel.unique_key);
        map.put("channelId", channel.id);
        map.put("channelName", channel.name);
        AnalyticsManager.getInstance().trackWithUser("AppIndexChannelShow", map);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Event on click
   */
  public static void trackClick(Object object) {
    if (object == null) {
      return;
    }
    // A null object returns early, and any non-BookInfo object is ignored inside trackBookEvent.
    trackBookEvent("AppIndexBookClick", object);
  }

  /**
   * Event of trackBookAction.
   */
  public static void trackBookAction(ReadBook bookInfo, String action) {
    if (bookInfo != null) {
      try {
        JSONObject map = new JSONObject();
        // With an empty action the map stays empty, and the event still goes out carrying only the
        // book and user fields.
        if (!TextUtils.isEmpty(action)) {
          map.put("action", action);
          map.put("authorName", bookInfo.author.nickName);
        }

        AnalyticsManager.getInstance().trackWithExtra("bookIndexActions", bookInfo, map);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Event of trackChapterAction.
   */
  public static void trackChapterAction(ReadBook bookInfo, String action, String chapterId,
      String chapterName, boolean isLocked, String shareChannel, int pageOrientation) {
    if (bookInfo != null) {
      JSONObject map = new JSONObject();
      try {
        map.put("chapterId", chapterId);
        map.put("chapterName", chapterName);
        map.put("isLocked", isLocked);
        map.put("authorName", bookInfo.author.nickName);
        // The numbers and flags other than isLocked are sent as strings.
        map.put("wordCount", bookInfo.getWordCount() + "");
        map.put("isFinished", bookInfo.isFinished() + "");
        map.put("isPublished", bookInfo.isPublished() + "");
        map.put("createTime", bookInfo.getCreateTime() + "");
        map.put("updateTime", bookInfo.getUdpateTime() + "");
        map.put("pageOrientation", pageOrientation + "");

        if (!TextUtils.isEmpty(action)) {
          map.put("action", action);
        }

        if (!TextUtils.isEmpty(shareChannel)) {
          map.put("shareChannel", shareChannel);
        }

      } catch (JSONException e) {
        e.printStackTrace();
      }

      // This call sits outside the try, so if a put fails, the event is still sent with whatever
      // fields were added before it.
      AnalyticsManager.getInstance().trackWithExtra("bookChapterActions", bookInfo, map);
    }
  }

  /**
   * Event of my writing.
   */
  public static void trackWriteBookAction(WriteBook bookInfo, String action) {
    if (bookInfo != null) {
      try {
        JSONObject map = new JSONObject();
        // An empty action also leaves bookName and bookId out, so only the user fields are sent.
        if (!TextUtils.isEmpty(action)) {
          map.put("action", action);
          map.put("bookName", bookInfo.getName());
          map.put("bookId", bookInfo.getBook_id());

        }

        AnalyticsManager.getInstance().trackWithUser("writeBookIndexActions", map);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Event of a book click.
   */
  public static void trackBookClick(String eventName, String book_id, String books_name,
      String officialTag, String chapterId, String chapterName) {
    try {
      JSONObject map = new JSONObject();
      // bookId and bookName are put unconditionally, while the tag and chapter fields need
      // non-empty values.
      map.put("bookId", book_id);
      map.put("bookName", books_name);

      if (!TextUtils.isEmpty(officialTag)) {
        map.put("bookTag", officialTag);
      }

      if (!TextUtils.isEmpty(chapterId)) {
        map.put("chapterId", chapterId);
      }

      if (!TextUtils.isEmpty(chapterName)) {
        map.put("chapterName", chapterName);
      }
      AnalyticsManager.getInstance().trackWithUser(eventName, map);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
