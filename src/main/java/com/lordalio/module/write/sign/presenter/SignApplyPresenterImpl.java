/*
 * Requests a sign-author application for the current account through Api and hands the returned
 * SignApply to the view. The call is wrapped by RxUtil.applySchedulers with a
 * SampleProgressObserver built around the view, and the resulting subscription is registered
 * through addDisposable from RxPresenter.
 */
package com.lordalio.module.write.sign.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.SignApply;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.write.sign.contract.SignApplyPresenter;
import com.lordalio.module.write.sign.contract.SignApplyView;

import javax.inject.Inject;

public class SignApplyPresenterImpl extends RxPresenter<SignApplyView> implements SignApplyPresenter<SignApplyView> {
    public Api api;

    @Inject
    public SignApplyPresenterImpl(Api api) {
        this.api = api;
    }

    public void applySignAuthor() {
        // The view is read when applySignAuthor is called, so it should be attached before this
        // runs.
        addDisposable(RxUtil.applySchedulers(api.applySignAuthor(AccountManager.getInstance().getUserId()), new SampleProgressObserver<SignApply>(view) {
            @Override
            public void onNext(SignApply value) {
                // Qualified this reaches the presenter's view from inside the anonymous observer.
                SignApplyPresenterImpl.this.view.showSignApply(value);
            }
        }));
    }
}
