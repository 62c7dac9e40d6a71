package com.lordalio.module.user;

import com.ixneren.gluepudding.core.BaseContract;

/**
 * 我的页面中银币任务的presenter约定
 */
public interface PresenterContract<T> extends BaseContract.BasePresenter<T> {
	/** 加载银币任务列表 */
	void clearDisposables();

	/** 领取任务奖励 */
	void receiveCoins(String activeTag, String taskId);
}
