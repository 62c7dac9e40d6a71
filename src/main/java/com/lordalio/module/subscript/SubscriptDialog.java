/*
 * Sends chapter purchase and auto-subscribe requests for one book and reports the results to a
 * SubscriptListener. buyChapters first shows a confirmation dialog with the chapter's coin price
 * and posts only on confirm, while switchAutoSubscript posts at once. Both requests share
 * ResultHandler, so failures go to onError, while success and cancel have their own callbacks.
 */
package com.lordalio.module.subscript;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonStringResponseHandler;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.book.ReadChapter;

import java.util.HashMap;
import java.util.Map;

import platform.http.error.HttpErrorInfo;

/**
 * 用金币购买章节、开关作品的自动订阅。购买前请用户确认价格，金币由服务器扣除。
 */
public class SubscriptDialog {

    static final String AUTO_SUBSCRIPT_URL = "http://api.novel.example/user/auto/subscript/%1$s.json";

    private Context context;
    private String bookId;
    /**
     * buyChapters reads this chapter's name, coin price and id, so it cannot be null when that
     * method is called.
     */
    private ReadChapter chapter;
    private SubscriptListener listener;

    public SubscriptDialog(Context context, String bookId, ReadChapter chapter) {
        this.context = context;
        this.bookId = bookId;
        this.chapter = chapter;
    }

    public void setSubscriptListener(SubscriptListener listener) {
        this.listener = listener;
    }

    /**
     * 购买本章。autoBuy 为 true 时同时开启自动订阅，otherChapterIds 是之后可以自动订阅的章节。
     */
    public void buyChapters(final boolean autoBuy, final String otherChapterIds) {
        new AlertDialog.Builder(context).setTitle("购买章节")
                .setMessage("购买《" + chapter.getChapterName() + "》需要" + chapter.getChapter_coins() + "金币")
                .setPositiveButton("购买", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("chapter_ids", chapter.getChapterId());
                        params.put("auto_subscript", autoBuy ? "1" : "0");
                        if (autoBuy) {
                            // otherChapterIds is sent only together with autoBuy; with autoBuy
                            // false it is ignored even if given.
                            params.put("auto_chapter_ids", otherChapterIds);
                        }
                        // The purchase URL is the shared subscriptChaptersUrl pattern filled in
                        // with the book id.
                        new ApiRequest(String.format(ApiUrls.subscriptChaptersUrl, bookId))
                                .post(params, new ResultHandler() {
                                    @Override
                                    public void success(String result) {
                                        if (listener != null) {
                                            listener.onBuySuccess("购买成功");
                                        }
                                    }
                                });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Cancelling passes autoBuy back as the same 1 or 0 string used in the
                            // request.
                            listener.onCancel(autoBuy ? "1" : "0");
                        }
                    }
                }).show();
    }

    /** 开启或关闭作品的自动订阅 */
    public void switchAutoSubscript(final boolean autoSubscript, String chapterIds) {
        Map<String, String> params = new HashMap<String, String>();
        // No confirmation is shown here; the request goes out as soon as this method is called.
        params.put("auto_subscript", autoSubscript ? "1" : "0");
        params.put("chapter_ids", chapterIds);
        new ApiRequest(String.format(AUTO_SUBSCRIPT_URL, bookId)).post(params, new ResultHandler() {
            @Override
            public void success(String result) {
                if (listener != null) {
                    // The listener gets the requested state, not a value read from the response.
                    listener.onAutoSubscriptChanged(autoSubscript);
                }
            }
        });
    }

    /**
     * Shared failure handling: subclasses supply only success, and a null error message is
     * replaced with a generic network message.
     */
    abstract class ResultHandler extends TYJsonStringResponseHandler {
        @Override
        protected void failed(HttpErrorInfo error) {
            if (listener != null) {
                listener.onError(error.message == null ? "网络连接异常，请稍后再试" : error.message);
            }
        }
    }
}
