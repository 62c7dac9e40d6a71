/*
 * Callbacks a silver-coin presenter uses to deliver the loaded task list and the result of
 * claiming a reward.
 */
package com.lordalio.module.user;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.silvercoins.TaskListData;

/**
 * 银币任务的界面
 */
public interface SilverCoinsView extends BaseContract.BaseView {
	void onTaskInfoLoaded(TaskListData taskListData);

	void onCoinsReceived(BaseBean result);
}
