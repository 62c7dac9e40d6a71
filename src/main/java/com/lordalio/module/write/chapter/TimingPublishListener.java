/*
 * Answers the choices made in the scheduled-publish dialog that showTimingPublishDialog opens for
 * one chapter. Publishing now runs TimingPublishTask directly. A picked time must first pass the
 * login and range checks. It is then submitted to TaskQueue with a TimingPublishCallback, which
 * schedules the chapter once the sync reports back.
 */
package com.lordalio.module.write.chapter;

import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.queue.SyncQueueTask;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.module.write.view.WriteViewCallbacks;

class TimingPublishListener implements WriteViewCallbacks.PublishTimeCallback {
    final WriteBookChaptersActivity activity;
    final WriteChapter chapter;

    TimingPublishListener(WriteBookChaptersActivity activity, WriteChapter chapter) {
        this.activity = activity;
        this.chapter = chapter;
    }

    @Override
    public void onPublishNow() {
        // Publish-now skips the queue and passes a time of 0, which TimingPublishTask sends to the
        // server as 0 seconds.
        activity.new TimingPublishTask(chapter, 0).execute();
    }

    @Override
    public void onTimeSelected(long timeMillis) {
        long now = System.currentTimeMillis();
        //判断已选时间和发布时间的差异
        if (!AccountManager.getInstance().isLoggedIn()) {
            LoginDialogHelper.showLoginDialog(activity);
        } else if (timeMillis < now) {
            ToastUtil.show(activity, "小汤圆不会穿越哦!");
        } else if (timeMillis > now && timeMillis < now + activity.minPublishDelayMillis) {
            ToastUtil.show(activity, "您只能设置当前时间半个小时以后发布哦!");
        } else {

            TaskQueue.submit(activity, SyncQueueTask.TYPE_CHAPTER, chapter.getId(), new TimingPublishCallback(this, timeMillis), "", true);

        }
    }

}
