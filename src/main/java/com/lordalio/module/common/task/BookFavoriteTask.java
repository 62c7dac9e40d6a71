/*
 * Sends a favourite or unfavourite request for one book from the background, and then writes the
 * book's favourite state into the local book info table. On success onPostExecute logs an
 * analytics event with the source and posts BookFavoritedMessage. Unless silent, it also shows a
 * toast with the outcome or the server's error text.
 */
package com.lordalio.module.common.task;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.remote.BaseRequest;
import com.lordalio.message.read.BookFavoritedMessage;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.util.ToastUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 收藏或取消收藏一部作品：服务器确认后更新本地书架记录，再发 BookFavoritedMessage
 */
public class BookFavoriteTask extends ContextAsyncTask<String, Void, Boolean> {
    private final Context context;
    private final ReadBook book;
    private final boolean favorite;
    private final boolean silent;
    private final String source;

    public BookFavoriteTask(Context context, ReadBook book, boolean favorite, String source) {
        // The short form shows both the result toast and a progress dialog.
        this(context, book, favorite, false, true, source);
    }

    /**
     * @param silent       不提示结果
     * @param showProgress 执行时显示加载框（context 须是界面）
     * @param source       发起收藏的页面（统计用）
     */
    public BookFavoriteTask(Context context, ReadBook book, boolean favorite, boolean silent,
                            boolean showProgress, String source) {
        super(context, showProgress);
        this.context = context;
        this.book = book;
        this.favorite = favorite;
        this.silent = silent;
        this.source = source;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        ServerRequestWrapper request = new ServerRequestWrapper();
        // favorite picks the URL template, and String.format fills in the book id.
        request.setAction(String.format(favorite ? ApiUrls.userFavorUrl : ApiUrls.userUnfavorUrl, book.getId()));
        request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
        // The POST is sent with an empty parameter map.
        request.setParams(new HashMap<String, String>());
        try {
            new BaseRequest().execute(request);
        } catch (ErrorMsgException e) {
            // Kept for the toast in onPostExecute.
            errorMsg = e.getErrorMsg();
            return false;
        }
        // The local record changes only after the server accepts the request; a failure leaves it
        // as it was.
        DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book, favorite);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean succeeded) {
        super.onPostExecute(succeeded);
        if (succeeded) {
            UmengEventTracker.onEvent(context, favorite ? "book_favorite" : "book_unfavorite", "source", source);
            EventBus.getDefault().post(new BookFavoritedMessage(book, favorite));
        }
        if (!silent) {
            ToastUtil.show(context, succeeded ? (favorite ? "收藏成功" : "已取消收藏")
                    : (errorMsg == null ? "操作失败，请稍后再试" : errorMsg));
        }
    }
}
