/*
 * Background task that works through the current user's write queue. doInBackground may first
 * unlock failed items (retry) or add one chapter update, then runs every waiting item in id order
 * through WriteQueueManager, and may sync one book's chapters at the end. The start and stop of a
 * run are posted on EventBus as QueueStartMessage and QueueStopMessage; whole-queue runs also post
 * WriteBookRefreshLocalMessage. The callback gets the first error text met, or an empty string.
 */
package com.lordalio.module.common.queue;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteQueueDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.content.net.request.WriteChapterSyncer;
import com.lordalio.message.queue.QueueStartMessage;
import com.lordalio.message.queue.QueueStopMessage;
import com.lordalio.message.write.WriteBookRefreshLocalMessage;
import com.lordalio.module.common.ContextAsyncTask;

import java.sql.SQLException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 执行一次写作同步队列：按入队顺序把当前用户等待中的队列项提交到服务器，成功的移出队列，
 * 失败的留在队列中并记录错误。结果为第一个错误的提示，全部成功时为空串。
 */
public class SyncQueueTask extends ContextAsyncTask<Void, Void, String> {
    /** 同步整个队列 */
    public static final int TYPE_ALL = 0;
    /** 同步一章（targetId 为本地章节 id） */
    public static final int TYPE_CHAPTER = 1;
    /** 重试出错的队列项 */
    public static final int TYPE_RETRY = 3;

    public interface QueueCallback {
        /**
         * @param result 第一个错误的提示，全部成功时为空串
         */
        void onResult(String result);
    }

    private final int type;
    private final long targetId;
    private final long localBookId;
    /**
     * Only takes effect together with a localBookId above 0.
     */
    private final boolean syncBook;
    private final QueueCallback callback;

    /**
     * Constructed by TaskQueue, which supplies the type and ids.
     */
    SyncQueueTask(Context context, int type, long targetId, long localBookId, boolean syncBook,
                  QueueCallback callback, String message, boolean showDialog) {
        super(context, showDialog, message);
        this.type = type;
        this.targetId = targetId;
        this.localBookId = localBookId;
        this.syncBook = syncBook;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Posted before any background work starts, so listeners can show that a sync is running.
        EventBus.getDefault().post(new QueueStartMessage());
    }

    @Override
    protected String doInBackground(Void... params) {
        WriteQueueDao<WriteQueue, Integer> dao = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao();
        String firstError = "";
        try {
            // A retry puts failed items back to waiting before the pending query below, so the
            // same run sends them again.
            if (type == TYPE_RETRY) {
                unlockFailed(dao);
            } else if (type == TYPE_CHAPTER && !hasPending(dao, targetId)) {
                // 这一章没有等待中的队列项时，按本地章节信息入列一次更新
                WriteChapter chapter = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
                        .findByLocalChapterId(targetId);
                if (chapter != null) {
                    WriteQueue chapterItem = new WriteQueue();
                    chapterItem.setType_code("chapter");
                    chapterItem.setAction_code("update");
                    chapterItem.setTarget_id(targetId);
                    chapterItem.setContent(chapter.paramUpload());
                    dao.pushData(chapterItem);
                }
            }
            // The list is queried after the optional insert, so a chapter item just pushed is
            // included. A failing item does not stop the loop; later items still run.
            for (WriteQueue item : pending(dao)) {
                String error = run(dao, item);
                // Only the first error is kept: if A fails with X and then B with Y, the result is
                // X.
                if (firstError.isEmpty() && error != null) {
                    firstError = error;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // A database failure replaces any error already collected.
            firstError = "同步失败";
        }
        // Runs even when items failed or the database threw, and it runs on the background thread.
        if (syncBook && localBookId > 0) {
            WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
                    .findByLocalBookId(localBookId);
            WriteChapterSyncer.getInstance().syncBook(book);
        }
        return firstError;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Posted before the callback, so the stop message reaches listeners first.
        EventBus.getDefault().post(new QueueStopMessage());
        // 队列项同步后本地作品（服务端 id、上传状态）已变，通知作品列表重新读取
        if (type == TYPE_ALL) {
            EventBus.getDefault().post(new WriteBookRefreshLocalMessage());
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

    private List<WriteQueue> pending(WriteQueueDao<WriteQueue, Integer> dao) throws SQLException {
        // Status 0 marks waiting items; ascending id gives the order they were queued in.
        return dao.queryBuilder().orderBy("id", true).where()
                .eq("user_id", AccountManager.getInstance().getUserId()).and().eq("status", 0).query();
    }

    private boolean hasPending(WriteQueueDao<WriteQueue, Integer> dao, long chapterId) throws SQLException {
        // Checks for a waiting update for this chapter, so TYPE_CHAPTER does not queue a second
        // one.
        return dao.queryBuilder().where().eq("user_id", AccountManager.getInstance().getUserId())
                .and().eq("type_code", "chapter").and().eq("target_id", chapterId)
                .and().eq("status", 0).countOf() > 0;
    }

    /**
     * 出错的队列项停在锁定状态，重试时解锁并删掉它的错误记录
     */
    private void unlockFailed(WriteQueueDao<WriteQueue, Integer> dao) throws SQLException {
        // Status 1 marks items that stopped on an error.
        List<WriteQueue> locked = dao.queryBuilder().where()
                .eq("user_id", AccountManager.getInstance().getUserId()).and().eq("status", 1).query();
        for (WriteQueue item : locked) {
            item.setStatus(0);
            dao.update(item);
            // The old error record is removed so that a retried item no longer shows its earlier
            // failure.
            DatabaseHelper.getInstance().getTangYuanDatabase().getQueueErrorDao().deleteByQueueId(item.getId());
        }
    }

    /**
     * @return 错误提示，成功时为 null
     */
    private String run(WriteQueueDao<WriteQueue, Integer> dao, WriteQueue item) throws SQLException {
        WriteQueueManager manager = WriteQueueManager.getInstance();
        try {
            // Only a true result removes the item from the queue.
            if (manager.execute(null, item)) {
                manager.removeFromQueue(item);
                return null;
            }
        } catch (ErrorMsgException e) {
            // 处理方已记录错误
            return e.getErrorMsg();
        }
        // 没有抛错却未完成：还在队列里的话记录错误，留给重试
        if (dao.idExists((int) item.getId())) {
            manager.recordError(item, "同步失败", "", true);
            return "同步失败";
        }
        return null;
    }
}
