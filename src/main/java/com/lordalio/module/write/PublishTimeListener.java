/*
 * Handles the timing dialog's two outcomes for one chapter. Publishing at once runs
 * TimingPublishTask with time 0 directly, with no login check or queue step. A picked time is
 * first validated, then submitted to TaskQueue with a TimedPublishCallback that carries that time.
 */
package com.lordalio.module.write;

import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.queue.SyncQueueTask;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.module.write.view.WriteViewCallbacks;

class PublishTimeListener implements WriteViewCallbacks.PublishTimeCallback {

	final WriteChapter chapter;
	final WritePortletFragment fragment;
	PublishTimeListener(WritePortletFragment fragment, WriteChapter chapter){
		this.fragment = fragment;
		this.chapter = chapter;
	}
	@Override
	public void onPublishNow() {
	    fragment.new TimingPublishTask(chapter, 0l).execute();
	}

	@Override
	public void onTimeSelected(long timestamp) {
		// A logged-out user gets the login dialog, and the chosen time is dropped.
		if (!AccountManager.getInstance().isLoggedIn()) {
			LoginDialogHelper.showLoginDialog(fragment.getActivity());
		} else {
			long currentTimestamp = System.currentTimeMillis();
			//定时变量中时间要大于当前时间
			if (timestamp < currentTimestamp) {
			    ToastUtil.show(fragment.getActivity(), "小汤圆不会穿越哦!");
			} else if (timestamp > currentTimestamp && (timestamp < currentTimestamp + fragment.minPublishDelayMillis)) {
			    ToastUtil.show(fragment.getActivity(), "您只能设置当前时间半个小时以后发布哦!");
			} else {
				TaskQueue.submit(fragment.getActivity(), SyncQueueTask.TYPE_CHAPTER, chapter.getId(), new TimedPublishCallback(PublishTimeListener.this, timestamp),"",true);
			}
		}
	}
}
