/*
 * Runs the two network steps of the real-name check. requestVerifyCode sends the name, ID number
 * and mobile to get an SMS code, and submit resends the same three fields plus the code. Both
 * build their form with person, register the subscription through addDisposable, and deliver
 * results to the view's onSmsSent and onCheckResult.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.onlinesign.CheckElementsResult;
import com.lordalio.content.bean.onlinesign.GetVerifyCodeResult;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.write.onlinesign.view.CheckRealNameView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * 成年作者的实名认证：向手机发送验证码，再以验证码核验姓名、身份证号与手机号
 */
public class VerifyRealNamePresenter extends RxPresenter<CheckRealNameView> {
    private Api api;

    @Inject
    public VerifyRealNamePresenter(Api api) {
        this.api = api;
    }

    /**
     * Builds a new mutable map on each call, so submit can add the code without touching another
     * request's map; null arguments are stored as they are.
     */
    private static Map<String, String> person(String userName, String idCardNumber, String mobile) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("real_name", userName);
        params.put("id_card", idCardNumber);
        params.put("mobile", mobile);
        return params;
    }

    public void requestVerifyCode(String userName, String idCardNumber, String mobile) {
        addDisposable(RxUtil.applySchedulers(api.getOnlineSignVerifyCode(person(userName, idCardNumber, mobile)),
                new SampleProgressObserver<GetVerifyCodeResult>(view) {
                    @Override
                    public void onNext(GetVerifyCodeResult value) {
                        view.onSmsSent(value);
                    }
                }));
    }

    /**
     * The argument order differs from requestVerifyCode (code first, then ID number before name),
     * and callers must match it.
     */
    public void submit(String verifyCode, String idCardNumber, String userName, String mobile) {
        Map<String, String> params = person(userName, idCardNumber, mobile);
        params.put("vcode", verifyCode);
        addDisposable(RxUtil.applySchedulers(api.realNameByVCode(params), new SampleProgressObserver<CheckElementsResult>(view) {
            @Override
            public void onNext(CheckElementsResult value) {
                view.onCheckResult(value);
            }
        }));
    }
}
