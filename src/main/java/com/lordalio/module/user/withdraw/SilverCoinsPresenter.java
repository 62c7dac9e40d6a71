/*
 * Fetches the logged-in user's task list and claims silver-coin rewards through the injected Api,
 * handing each parsed response to the attached SilverCoinsView. Both requests are skipped when no
 * account is logged in. Each request is wrapped by RxUtil.applySchedulers, observed by a
 * SampleProgressObserver whose onNext forwards to the view, and registered through addDisposable
 * on the RxPresenter base.
 */
package com.lordalio.module.user.withdraw;

import android.text.TextUtils;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.silvercoins.TaskListData;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.user.PresenterContract;
import com.lordalio.module.user.SilverCoinsView;

import java.util.HashMap;

import javax.inject.Inject;

public class SilverCoinsPresenter extends RxPresenter<SilverCoinsView> implements PresenterContract<SilverCoinsView> {
    private Api api;

    @Inject
    public SilverCoinsPresenter(final Api api) {
        this.api = api;
    }

    @Override
    public void clearDisposables() {
        // This override sends the task-info request rather than tearing anything down, and only
        // for a logged-in user. It uses page_flag "my" and task_version "1", with the user id
        // turned into a string by concatenating it with "".
        if (AccountManager.getInstance().isLoggedIn()) {
            HashMap params = new HashMap<>(1);
            params.put("page_flag", "my");
            params.put("task_version", "1");
            addDisposable(RxUtil.applySchedulers(api.getTaskInfo("" + AccountManager.getInstance().getUserId(), params),
                    new SampleProgressObserver<TaskListData>() {
                @Override
                public void onNext(TaskListData taskListData) {
                    view.onTaskInfoLoaded(taskListData);
                }
            }));
        }
    }

    public void receiveCoins(String activeTag, String taskId) {
        // Nothing is sent, and the view gets no callback, when the user is logged out or when
        // either the tag or the task id is null or empty.
        if (AccountManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(activeTag) && !TextUtils.isEmpty(taskId)) {
            addDisposable(RxUtil.applySchedulers(api.receiveSliver(activeTag, taskId,
                    "" + AccountManager.getInstance().getUserId()),
                    new SampleProgressObserver<BaseBean>() {
                @Override
                public void onNext(BaseBean baseBean) {
                    view.onCoinsReceived(baseBean);
                }
            }));
        }
    }
}
