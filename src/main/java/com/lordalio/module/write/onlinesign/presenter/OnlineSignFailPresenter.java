/*
 * Fetches the restart target for a license id through Api.getSignRestartTarget and hands the
 * result, unchanged, to View.onRestartTarget.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.ixneren.gluepudding.core.BaseContract;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.onlinesign.OnlineSignTargetResult;
import com.lordalio.content.util.RxUtil;

import javax.inject.Inject;

/**
 * 签约失败：取得重新发起签约的目标
 */
public class OnlineSignFailPresenter extends RxPresenter<OnlineSignFailPresenter.View> {

    public interface View extends BaseContract.BaseView {
        void onRestartTarget(OnlineSignTargetResult result);
    }

    private Api api;

    @Inject
    public OnlineSignFailPresenter(Api api) {
        this.api = api;
    }

    public void loadRestartTarget(String licenseId) {
        // Each call starts a separate request, registered with addDisposable, and each success
        // calls onRestartTarget once.
        addDisposable(RxUtil.applySchedulers(api.getSignRestartTarget(licenseId), new SampleProgressObserver<OnlineSignTargetResult>(view) {
            @Override
            public void onNext(OnlineSignTargetResult value) {
                view.onRestartTarget(value);
            }
        }));
    }
}
