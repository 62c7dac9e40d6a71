/*
 * Asks the server to change a book's energy value through the injected Api and passes the reply to
 * the attached view. modifyEnergy wraps the call with RxUtil.applySchedulers and a progress
 * observer, and registers the subscription with addDisposable so the RxPresenter base can dispose
 * of it.
 */
package com.lordalio.module.write.presenter;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.write.view.BookView;
import com.lordalio.module.write.view.EnergyView;

import javax.inject.Inject;

public class EnergyPresenter extends RxPresenter<EnergyView> implements BookView<EnergyView> {

    private Api api;

    @Inject
    public EnergyPresenter(Api api) {
        this.api = api;
    }

    public void modifyEnergy(String bookId,int energy) {
        addDisposable(RxUtil.applySchedulers(api.modifyBookEnergy(bookId,energy), new SampleProgressObserver<BaseBean>() {
            // Only onNext is overridden, so the view gets the reply only when a value is emitted;
            // error and completion handling stays with SampleProgressObserver.
            @Override
            public void onNext(BaseBean baseBean) {
                    view.onBeanLoaded(baseBean);
            }
        }));
    }
}
