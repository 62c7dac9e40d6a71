/*
 * Loads a contract preview and sends the signing request as two independent Api calls, whose
 * successes reach the View as onPreviewLoaded and onSigned.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.ixneren.gluepudding.core.BaseContract;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.onlinesign.OnlineSignAgreementInfo;
import com.lordalio.content.bean.onlinesign.OnlineSignPreviewInfo;
import com.lordalio.content.util.RxUtil;

import javax.inject.Inject;

/**
 * 签署合同：读取合同预览，确认签署
 */
public class OnlineSignFragmentPresenter extends RxPresenter<OnlineSignFragmentPresenter.View> {

    public interface View extends BaseContract.BaseView {
        void onPreviewLoaded(OnlineSignPreviewInfo info);

        void onSigned();
    }

    private Api api;

    @Inject
    public OnlineSignFragmentPresenter(Api api) {
        this.api = api;
    }

    /**
     * Takes contractId first, while sign takes licenseId first; callers must match each order.
     */
    public void loadPreview(String contractId, String licenseId) {
        addDisposable(RxUtil.applySchedulers(api.getContractPreview(contractId, licenseId), new SampleProgressObserver<OnlineSignPreviewInfo>(view) {
            @Override
            public void onNext(OnlineSignPreviewInfo value) {
                // The preview object is passed on as is; the view decides what to show.
                view.onPreviewLoaded(value);
            }
        }));
    }

    public void sign(String licenseId, String contractId) {
        // The OnlineSignAgreementInfo reply is not read; any successful response counts as signed.
        addDisposable(RxUtil.applySchedulers(api.getOnlineSignInfo(licenseId, contractId), new SampleProgressObserver<OnlineSignAgreementInfo>(view) {
            @Override
            public void onNext(OnlineSignAgreementInfo value) {
                view.onSigned();
            }
        }));
    }
}
