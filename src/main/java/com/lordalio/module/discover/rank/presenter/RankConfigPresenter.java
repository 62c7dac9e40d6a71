/*
 * Loads the rank configuration for a portlet id through Api.getRankConfig on the schedulers that
 * RxUtil applies. The result is passed to the attached view's showRankConfig. The subscription is
 * registered through addDisposable.
 */
package com.lordalio.module.discover.rank.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.portlet.RankConfig;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.discover.rank.contract.RankConfigView;
import com.lordalio.module.discover.rank.contract.RankPresenter;

import javax.inject.Inject;

public class RankConfigPresenter extends RxPresenter<RankConfigView> implements RankPresenter<RankConfigView> {

    private Api api;

    @Inject
    public RankConfigPresenter(Api api) {
        super();
        this.api = api;
    }

    public void loadRankConfig(String mPortletID) {

        // Only onNext is overridden; all other callbacks use SampleProgressObserver's own
        // handling, with the view passed in.
        addDisposable(RxUtil.applySchedulers(api.getRankConfig(mPortletID), new SampleProgressObserver<RankConfig>(view) {
            @Override
            public void onNext(RankConfig rankConfig) {
                view.showRankConfig(rankConfig);
            }
        }));

    }
}
