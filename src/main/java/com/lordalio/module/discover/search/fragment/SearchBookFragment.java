/*
 * Book tab of the search results: each page request goes through the injected SearchBookPresenter,
 * and each page that comes back is handed to the shared paging logic in SearchResultFragment.
 */
package com.lordalio.module.discover.search.fragment;

import com.lordalio.base.ActivityInjector;
import com.lordalio.content.bean.search.GeneralSearchBookResult;
import com.lordalio.content.db.model.BookInfo;
import com.lordalio.module.discover.search.adapter.GeneralSearchBookAdapter;
import com.lordalio.module.discover.search.presenter.SearchBookPresenter;

/**
 * 书籍搜索结果
 */
public class SearchBookFragment extends SearchResultFragment<SearchBookPresenter, BookInfo> {

    @Override
    protected void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    public void setupViews() {
        setupRecyclerView(GeneralSearchBookAdapter.class, false, true, false);
    }

    @Override
    protected void search(String keyword, int offset) {
        presenter.search(keyword, offset);
    }

    public void showResult(GeneralSearchBookResult result) {
        // result.data holds one page; showPage uses its size to decide whether more pages remain.
        showPage(result.data);
    }
}
