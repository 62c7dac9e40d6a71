/*
 * Carries out a confirmed chapter deletion for the chapter held by a ChapterMenuListener. It drops
 * the chapter from the activity's shared list, moves it to the trash in the local database and
 * queues a server-side delete. It then restarts the sync queue, announces the deletion on EventBus
 * and redraws the list.
 */
package com.lordalio.module.write.chapter;

import android.content.DialogInterface;

import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.message.write.WriteChapterDeleteMessage;
import com.lordalio.module.common.queue.TaskQueue;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ChapterMenuListener menuListener;

    DeleteConfirmListener(ChapterMenuListener chapterMenuListener) {
        this.menuListener = chapterMenuListener;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //删除
        if (menuListener.activity.chapters.contains(menuListener.chapter)) {
            menuListener.activity.chapters.remove(menuListener.chapter);
        }
        menuListener.activity.chapterDao.moveToTrash(menuListener.chapter.getId(), false);
        WriteQueueManager.getInstance().pushDeleteChapter(menuListener.chapter.getId());

        TaskQueue.start();   //更新删除后同步队列状态
        //通知章节已删除
        EventBus.getDefault().post(new WriteChapterDeleteMessage(menuListener.chapter.getLocal_book_id(), menuListener.chapter.getId()));
        // hasChange is true because the chapter count dropped, which makes updateChapterList
        // rebuild the indicator tabs.
        menuListener.activity.updateChapterList(menuListener.activity.chapters, true);

        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

}
