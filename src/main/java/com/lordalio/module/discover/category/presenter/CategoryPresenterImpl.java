/*
 * Loads one page of books for a tag, using the chosen order, word-count and finished filters, and
 * passes the result to the attached view. The request goes through RxUtil.applySchedulers, and the
 * resulting subscription is registered with addDisposable.
 */
package com.lordalio.module.discover.category.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.bean.book.BookClassificationResult;
import com.lordalio.content.util.RxUtil;
import com.lordalio.module.discover.category.contract.CategoryPresenter;
import com.lordalio.module.discover.category.contract.CategoryView;

import java.util.HashMap;

import javax.inject.Inject;

public class CategoryPresenterImpl extends RxPresenter<CategoryView> implements CategoryPresenter<CategoryView> {
    private Api api;

    @Inject
    public CategoryPresenterImpl(Api api) {
        this.api = api;
    }

    /**
     * page is zero-based with a fixed size of 20, so page 0 asks for offset 0 and page 2 asks for
     * offset 40. Each request has count 20.
     */
    public void loadClassificationBooks(int page, String tagId, String orderType, String wordcountType, String isFinish) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put("order_type", orderType);
        params.put("wordcount_type", wordcountType);
        params.put("finished", isFinish);
        params.put("offset", "" + page * 20);
        params.put("count", "20");

        // The tag id goes to the API call separately from the query map. onNext forwards the
        // result to the outer presenter's view.
        addDisposable(RxUtil.applySchedulers(api.getClassificationBooks(tagId, params), new SampleProgressObserver<BookClassificationResult>(view) {
            @Override
            public void onNext(BookClassificationResult result) {
                CategoryPresenterImpl.this.view.showBookClassification(result);
            }
        }));
    }
}
