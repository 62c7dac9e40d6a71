/*
 * Receives the queue result for an immediate publish. An empty error message starts the fragment's
 * ChapterPublishTask for the chapter; any other text is shown as a toast.
 */
package com.lordalio.module.write;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.queue.SyncQueueTask;

class PublishCallback implements SyncQueueTask.QueueCallback {

	final ChapterMenuListener listener;
	PublishCallback(ChapterMenuListener listener){
		this.listener = listener;
	}
	@Override
	public void onResult(String errorMsg) {
		if(StringUtil.isEmpty(errorMsg)){
		    listener.fragment.new ChapterPublishTask(listener.chapter.getId()).execute();
		}else{
			ToastUtil.show(listener.fragment.getActivity(), errorMsg);
		}
	}
}
