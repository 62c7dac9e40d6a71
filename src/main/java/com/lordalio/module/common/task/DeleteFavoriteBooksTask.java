/*
 * Sends one batch unfavourite request with the ids of all the given books joined by commas; ids 3,
 * 7 and 9 become book_ids=3,7,9. On success each book is marked not favourited, through both
 * setFav(0) and its fav field, and saved locally one at a time. A single BookFavoritedMessage then
 * goes out for the batch; on failure only a toast is shown.
 */
package com.lordalio.module.common.task;

import android.content.Context;
import android.text.TextUtils;

import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonStringResponseHandler;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.message.read.BookFavoritedMessage;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import platform.http.error.HttpErrorInfo;

/**
 * 从书架上取消收藏多部作品：服务器确认后改本地记录，再通知书架刷新
 */
public class DeleteFavoriteBooksTask {

    static final String CANCEL_FAVOR_URL = ApiUrls.unfavorBatchUrl;

    private Context context;
    private List<ReadBook> books;

    public DeleteFavoriteBooksTask(Context context, List<ReadBook> books) {
        this.context = context;
        // a copy: the screen clears its selection as soon as the task has started
        this.books = books == null ? null : new ArrayList<ReadBook>(books);
    }

    public void execute() {
        // Null or empty input sends no request and shows no toast.
        if (books == null || books.isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        for (ReadBook book : books) {
            ids.add(book.getId());
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("book_ids", TextUtils.join(",", ids));
        new ApiRequest(CANCEL_FAVOR_URL).post(params, new TYJsonStringResponseHandler() {
            @Override
            public void success(String result) {
                for (ReadBook book : books) {
                    book.setFav(0);
                    book.fav = false;
                    // A failed local save is logged and the loop moves on to the remaining books;
                    // the toast and the message still follow.
                    try {
                        DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().update(book);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ToastUtil.show(context, "已取消收藏");
                // One message covers the whole batch, carrying the last book in the list.
                EventBus.getDefault().post(new BookFavoritedMessage(books.get(books.size() - 1), false));
            }

            @Override
            protected void failed(HttpErrorInfo error) {
                // Falls back to a generic message when the error has none.
                ToastUtil.show(context, error.message == null ? "取消收藏失败，请稍后再试" : error.message);
            }
        });
    }
}
