/*
 * Serves the signing form: checkUnAdult sends a name and ID number for a two-element check and
 * returns the raw result, and submit posts the full form map. The View decides what to do with
 * each reply.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.onlinesign.CheckElementsResult;
import com.lordalio.content.util.RxUtil;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * 签约资料：未成年作者先核验姓名与身份证号，再提交全部资料
 */
public class OnlineSignInputPresenter extends RxPresenter<OnlineSignInputPresenter.View> {

    public interface View extends BaseContract.BaseView {
        void onCheckResult(CheckElementsResult result);

        void onInfoSubmitted();
    }

    private Api api;

    @Inject
    public OnlineSignInputPresenter(Api api) {
        this.api = api;
    }

    public void checkUnAdult(String userName, String idCardNumber) {
        // The keys real_name and id_card match the ones the input fragment uses in its submit map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("real_name", userName);
        params.put("id_card", idCardNumber);
        addDisposable(RxUtil.applySchedulers(api.checkUnAdultTwoElements(params), new SampleProgressObserver<CheckElementsResult>(view) {
            @Override
            public void onNext(CheckElementsResult value) {
                // The result goes to the view whether or not it says verified; the view inspects
                // data.verified itself.
                view.onCheckResult(value);
            }
        }));
    }

    public void submit(Map<String, String> params) {
        // The map is posted as given; the BaseBean reply is ignored, and success only calls
        // onInfoSubmitted.
        addDisposable(RxUtil.applySchedulers(api.postUserOnlineSignInfo(params), new SampleProgressObserver<BaseBean>(view) {
            @Override
            public void onNext(BaseBean value) {
                view.onInfoSubmitted();
            }
        }));
    }
}
