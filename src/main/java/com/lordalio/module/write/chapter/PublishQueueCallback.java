/*
 * Receives the outcome of the chapter sync queued by publish-now: an empty result lets the
 * activity's PublishChapterTask publish the chapter, and any other text is shown to the user as a
 * toast.
 */
package com.lordalio.module.write.chapter;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.queue.SyncQueueTask;

class PublishQueueCallback implements SyncQueueTask.QueueCallback {
    final ChapterMenuListener menuListener;

    PublishQueueCallback(ChapterMenuListener chapterMenuListener) {
        this.menuListener = chapterMenuListener;
    }

    @Override
    public void onResult(String result) {
        if (StringUtil.isEmpty(result)) {
            menuListener.activity.new PublishChapterTask(menuListener.chapter.getId()).execute();
        } else {
            ToastUtil.show(menuListener.activity, result);
        }
    }
}
