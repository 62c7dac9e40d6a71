/*
 * Finishes a scheduled publish after the queue sync. On an empty error message it runs the
 * fragment's TimingPublishTask with the stored chapter and timestamp; otherwise it toasts the
 * error text.
 */
package com.lordalio.module.write;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.queue.SyncQueueTask;

class TimedPublishCallback implements SyncQueueTask.QueueCallback {

	final PublishTimeListener listener;
	final long time;
	TimedPublishCallback(PublishTimeListener listener, long time){
		this.listener  = listener;
		this.time = time;
	}
	@Override
	public void onResult(String errorMsg) {
		if(StringUtil.isEmpty(errorMsg)){
			listener.fragment.new TimingPublishTask(listener.chapter, time).execute();
		}else{
			ToastUtil.show(listener.fragment.getActivity(), errorMsg);
		}
	}
}
