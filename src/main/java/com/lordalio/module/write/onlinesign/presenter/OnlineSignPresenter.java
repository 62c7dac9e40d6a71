/*
 * Fetches the step info for a license id and passes it to an OnlineSignView; this is the only
 * request this presenter makes.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.onlinesign.OnlineSignStepInfo;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.write.onlinesign.view.OnlineSignView;

import javax.inject.Inject;

/**
 * 读取协议当前的签约步骤
 */
public class OnlineSignPresenter extends RxPresenter<OnlineSignView> {
    private Api api;

    @Inject
    public OnlineSignPresenter(Api api) {
        this.api = api;
    }

    public void loadStepInfo(String licenseId) {
        // The whole OnlineSignStepInfo is forwarded unchanged, and choosing which step to show is
        // left to the view.
        addDisposable(RxUtil.applySchedulers(api.getOnlineSignStepInfo(licenseId), new SampleProgressObserver<OnlineSignStepInfo>(view) {
            @Override
            public void onNext(OnlineSignStepInfo value) {
                view.onStepInfoLoaded(value);
            }
        }));
    }
}
