/*
 * Makes two independent requests: the QQ group for a type and channel tag id, and emailing the
 * agreement for a license to an address.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.onlinesign.QQGroupInfo;
import com.lordalio.content.util.RxUtil;

import javax.inject.Inject;

/**
 * 签约成功：签约作者QQ群，把合同发到邮箱
 */
public class OnlineSuccessPresenter extends RxPresenter<OnlineSuccessPresenter.View> {

    public interface View extends BaseContract.BaseView {
        void onQQGroupLoaded(QQGroupInfo info);

        void onMailSent();
    }

    private Api api;

    @Inject
    public OnlineSuccessPresenter(Api api) {
        this.api = api;
    }

    public void loadQQGroup(String type, String channelTagId) {
        // The reply is forwarded even when it carries no group; the fragment checks data and
        // qq_group itself.
        addDisposable(RxUtil.applySchedulers(api.getQQGGroup(type, channelTagId), new SampleProgressObserver<QQGroupInfo>(view) {
            @Override
            public void onNext(QQGroupInfo value) {
                view.onQQGroupLoaded(value);
            }
        }));
    }

    public void sendMail(String address, String licenseId) {
        // The BaseBean reply is not read; success only triggers onMailSent, so the toast shown
        // there is the only confirmation.
        addDisposable(RxUtil.applySchedulers(api.sendSignAgreementToEmail(address, licenseId), new SampleProgressObserver<BaseBean>(view) {
            @Override
            public void onNext(BaseBean value) {
                view.onMailSent();
            }
        }));
    }
}
