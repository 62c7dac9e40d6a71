/*
 * Carries out a confirmed chapter delete: moves the chapter to the trash in the local database,
 * queues a delete for its ID through WriteQueueManager, and starts TaskQueue to process it. It
 * then reloads the fragment's chapter list so the row disappears, and finally dismisses the
 * dialog.
 */
package com.lordalio.module.write;

import android.content.DialogInterface;

import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.module.common.queue.TaskQueue;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final ChapterMenuListener listener;
	DeleteConfirmListener(ChapterMenuListener listener){
		this.listener = listener;
	}
	@Override
	@SensorsDataInstrumented
	public void onClick(DialogInterface dialog, int which) {
		listener.fragment.chapterDao.moveToTrash(listener.chapter.getId(), false);
		WriteQueueManager.getInstance().pushDeleteChapter(listener.chapter.getId());
		TaskQueue.start();
		listener.fragment.reloadChapters();
		dialog.dismiss();
		SensorsDataAutoTrackHelper.trackDialog(dialog, which);
	}
}
