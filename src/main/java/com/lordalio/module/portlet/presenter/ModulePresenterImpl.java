/*
 * Loads one page of a module's book list by key and passes the resulting ModuleBean to
 * ModuleView.showModule.
 */
package com.lordalio.module.portlet.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.portlet.contract.ModulePresenter;
import com.lordalio.module.portlet.contract.ModuleView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class ModulePresenterImpl extends RxPresenter<ModuleView> implements ModulePresenter<ModuleView> {

    private Api api;

    @Inject
    public ModulePresenterImpl(Api api) {
        this.api = api;
    }

    public void loadModulePage(int page, String moduleKey) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("platform", "android");
        paramMap.put("version", "20200704");
        paramMap.put("count", "20");
        // Pages are zero-based with a fixed size of 20, matching count above: page 0 asks for
        // offset 0, page 3 for offset 60.
        paramMap.put("offset", (page * 20)+"");
        // The module key goes to Api separately from the query map.
        addDisposable(RxUtil.applySchedulers(api.getBookList(paramMap, moduleKey),new SampleProgressObserver<HomePortletResult.ModuleBean>(view) {
            @Override
            public void onNext(HomePortletResult.ModuleBean o) {
                view.showModule(o);
            }
        }));
    }
}
