/*
 * Fetches one page of book search results and passes it to SearchBookFragment.showResult. Each
 * call builds the keyword, offset and count parameters, with count set to
 * SearchResultFragment.PAGE_SIZE. It then disposes the previous request, if there is one, and
 * registers the new observer through addDisposable.
 */
package com.lordalio.module.discover.search.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.search.GeneralSearchBookResult;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.discover.search.fragment.SearchResultFragment;
import com.lordalio.module.discover.search.fragment.SearchBookFragment;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.observers.DisposableObserver;

public class SearchBookPresenter extends RxPresenter<SearchBookFragment> {

    private Api api;
    /** 进行中的一页；新的一页开始时取消，旧关键词的结果不会加入新的列表 */
    private DisposableObserver<GeneralSearchBookResult> searching;

    @Inject
    public SearchBookPresenter(Api api) {
        this.api = api;
    }

    /**
     * 搜索keyword，从第offset条起取一页
     */
    public void search(String keyword, int offset) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        // Every parameter is sent as a string; for example, offset 40 becomes "40" and count
        // becomes "20".
        params.put("offset", offset + "");
        params.put("count", SearchResultFragment.PAGE_SIZE + "");
        if (searching != null) {
            // Any new call, load-more included, cancels whatever request is still pending, so only
            // one page request is live at a time.
            searching.dispose();
        }
        // The observer is built with the view, and onNext forwards the whole result; the fragment
        // itself takes result.data out of it.
        searching = RxUtil.applySchedulers(api.getSearchBookResult(params), new SampleProgressObserver<GeneralSearchBookResult>(view) {
            @Override
            public void onNext(GeneralSearchBookResult result) {
                view.showResult(result);
            }
        });
        addDisposable(searching);
    }
}
