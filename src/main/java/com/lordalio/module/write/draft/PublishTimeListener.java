/*
 * Handles the time picker's two outcomes for one chapter. Publish-now runs SaveChapterTask with
 * time 0. A chosen time first requires a logged-in account, then must lie at least the activity's
 * minDelayMillis ahead. An accepted time submits the chapter to TaskQueue for syncing, and
 * PublishQueueCallback saves the schedule afterwards.
 */
package com.lordalio.module.write.draft;

import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.module.common.queue.SyncQueueTask;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.module.write.view.WriteViewCallbacks;

class PublishTimeListener implements WriteViewCallbacks.PublishTimeCallback{
    final PublishChapterActivity activity;
    final WriteChapter chapter;

    PublishTimeListener(PublishChapterActivity activity, WriteChapter chapter) {
        this.activity = activity;
        this.chapter = chapter;
    }

    @Override
    public void onPublishNow() {
        activity.new SaveChapterTask(chapter,0).execute();
    }

    @Override
    public void onTimeSelected(long timeMillis) {
        long timeNow = System.currentTimeMillis();
        // Login is checked before the time, so a logged-out user gets the login dialog whatever
        // time was picked.
        if(!AccountManager.getInstance().isLoggedIn()){
            LoginDialogHelper.showLoginDialog(activity);
            return;
        }

        if(timeMillis < timeNow) {
            ToastUtil.show(activity,"小汤圆不会穿越哦!");
        } else if(timeMillis > timeNow && timeMillis < (timeNow+activity.minDelayMillis)){
            ToastUtil.show(activity, "您只能设置当前时间半个小时以后发布哦!");
        } else {
            TaskQueue.submit(activity, SyncQueueTask.TYPE_CHAPTER, activity.chapterId, new PublishQueueCallback(this,timeMillis), "",true);
        }
    }
}
