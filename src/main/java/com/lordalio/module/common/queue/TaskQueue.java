/*
 * Static entry points that build and execute a SyncQueueTask. The start variants run a whole-queue
 * sync from the application context with no callback or dialog. The submit overloads let a screen
 * pass a callback and a dialog message, and the second one also takes a sync type and target id.
 */
package com.lordalio.module.common.queue;

import android.content.Context;

import com.lordalio.application.TangYuanApp;

/**
 * 写作同步队列的入口。start() 在后台同步整个队列；submit 同步并在完成后回调，
 * 可显示加载框。同一时间只有一个同步在执行，后提交的排队等待。
 */
public class TaskQueue {

    public static void start() {
        start(0, false);
    }

    /**
     * 后台同步整个队列；syncBook 为 true 时随后从服务器同步这本书（本地 id）的章节列表
     */
    public static void start(long localBookId, boolean syncBook) {
        // Uses the application context with no dialog, since there is no screen to show one on.
        submit(TangYuanApp.getInstance(), localBookId, null, syncBook, null, false);
    }

    /**
     * 同步整个队列
     *
     * @param localBookId 本地书 id，syncBook 为 true 时同步完队列再从服务器同步这本书
     */
    public static void submit(Context context, long localBookId, SyncQueueTask.QueueCallback callback,
                              boolean syncBook, String message, boolean showDialog) {
        new SyncQueueTask(context, SyncQueueTask.TYPE_ALL, 0, localBookId, syncBook, callback, message, showDialog)
                .execute();
    }

    /**
     * @param type     1 同步一章（targetId 为本地章节 id），3 重试出错的队列项，0 同步整个队列
     */
    public static void submit(Context context, int type, long targetId, SyncQueueTask.QueueCallback callback,
                              String message, boolean showDialog) {
        // Typed submits never sync a book afterwards: localBookId is 0 and syncBook is false.
        new SyncQueueTask(context, type, targetId, 0, false, callback, message, showDialog).execute();
    }
}
