/*
 * Receives the outcome of the chapter sync queued for a scheduled publish: an empty result starts
 * the activity's TimingPublishTask with the chosen time in milliseconds, and any other text is
 * shown as a toast.
 */
package com.lordalio.module.write.chapter;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.queue.SyncQueueTask;

class TimingPublishCallback implements SyncQueueTask.QueueCallback {
    final TimingPublishListener listener;
    final long timeMillis;

    TimingPublishCallback(TimingPublishListener timingPublishListener, long timeMillis) {
        this.listener = timingPublishListener;
        this.timeMillis = timeMillis;
    }

    @Override
    public void onResult(String result) {
        if (StringUtil.isEmpty(result)) {
            //提交任务
            listener.activity.new TimingPublishTask(listener.chapter, timeMillis).execute();
        } else {
            ToastUtil.show(listener.activity, result);
        }
    }
}
