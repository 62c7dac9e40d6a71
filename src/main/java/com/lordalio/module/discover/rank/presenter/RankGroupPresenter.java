/*
 * A presenter for RankView that makes no requests; its constructor accepts an Api for injection
 * but keeps no reference to it.
 */
package com.lordalio.module.discover.rank.presenter;

import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.module.discover.rank.contract.RankGroupContract;
import com.lordalio.module.discover.rank.contract.RankView;

import javax.inject.Inject;

public class RankGroupPresenter extends RxPresenter<RankView> implements RankGroupContract<RankView> {

    @Inject
    public RankGroupPresenter(Api api) {
        super();
    }
}
