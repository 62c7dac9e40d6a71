/*
 * Loads the data the search page shows before and during typing: hot search words when start is
 * called, and suggestion words for a keyword. Each result goes to the SearchView. Unlike the
 * per-tab presenters, it keeps no handle to pending requests, so every loadTipWords call runs to
 * the end and every response reaches showTipWords in the order it arrives.
 */
package com.lordalio.module.discover.search.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.search.HotSearchWords;
import com.lordalio.content.bean.search.SearchTipResult;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.discover.search.view.SearchView;

import javax.inject.Inject;

public class SearchPresenter extends RxPresenter<SearchView> {

    private Api api;

    @Inject
    public SearchPresenter(Api api) {
        this.api = api;
    }

    /**
     * 进入搜索页时加载热门搜索词
     */
    public void start() {
        // The observer here is built without the view, unlike the observers of the per-tab
        // presenters.
        addDisposable(RxUtil.applySchedulers(api.getHotSearchWords(), new SampleProgressObserver<HotSearchWords>() {
            @Override
            public void onNext(HotSearchWords words) {
                view.showHotWords(words);
            }
        }));
    }

    public void loadTipWords(String keyword) {
        addDisposable(RxUtil.applySchedulers(api.getSearchTipWords(keyword), new SampleProgressObserver<SearchTipResult>() {
            @Override
            public void onNext(SearchTipResult result) {
                view.showTipWords(result);
            }
        }));
    }
}
