/*
 * Receives the result of the queued chapter sync. An empty errorMsg means the sync succeeded, so
 * it starts the activity's SaveChapterTask with the picked time; otherwise it shows the error as a
 * toast and saves nothing.
 */
package com.lordalio.module.write.draft;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.queue.SyncQueueTask;

class PublishQueueCallback implements SyncQueueTask.QueueCallback {
    final PublishTimeListener timeListener;
    final long timeMillis;

    PublishQueueCallback(PublishTimeListener timeListener,long timeMillis) {
        this.timeListener = timeListener;
        this.timeMillis = timeMillis;
    }

    @Override
    public void onResult(String errorMsg) {
        if(StringUtil.isEmpty(errorMsg)){
            // SaveChapterTask is an inner class, so it needs the listener's activity instance to
            // be created.
            timeListener.activity.new SaveChapterTask(timeListener.chapter,timeMillis).execute();
        }else{
            ToastUtil.show(timeListener.activity, errorMsg);
        }
    }
}
