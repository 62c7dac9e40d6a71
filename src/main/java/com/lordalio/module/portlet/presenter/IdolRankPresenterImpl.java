/*
 * Requests one page of an idol ranking for a module through the injected Api and passes the parsed
 * IdolRankElement to the view. The page size is fixed and only the offset varies.
 */
package com.lordalio.module.portlet.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.rank.IdolRankElement;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.portlet.contract.IdolRankPresenter;
import com.lordalio.module.portlet.contract.IdolRankView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class IdolRankPresenterImpl extends RxPresenter<IdolRankView> implements IdolRankPresenter<IdolRankView> {

    private Api api;

    @Inject
    public IdolRankPresenterImpl(Api api) {
        this.api = api;
    }

    /**
     * Loads one page of 20 idols of the module, starting at offset.
     */
    @Override
    public void loadRank(String moduleId, int offset) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("platform", "android");
        paramMap.put("count", "20");
        // All values are sent as text: loadRank(id, 40) sends platform "android", count "20" and
        // offset "40".
        paramMap.put("offset", offset + "");
        // Unlike the observers in HomePresenter, this one is given the view.
        addDisposable(RxUtil.applySchedulers(api.getIdolRankInfo(moduleId, paramMap), new SampleProgressObserver<IdolRankElement>(view) {
            @Override
            public void onNext(IdolRankElement o) {
                view.showIdolRank(o);
            }
        }));
    }
}
