/*
 * Tag tab of the search results: pages come from SearchTagPresenter through the shared paging in
 * SearchResultFragment, and tapping a tag opens BookClassificationActivity for that tag.
 */
package com.lordalio.module.discover.search.fragment;

import com.lordalio.base.ActivityInjector;
import com.lordalio.content.bean.search.GeneralSearchTagResult;
import com.lordalio.module.discover.category.BookClassificationActivity;
import com.lordalio.module.discover.search.adapter.GeneralSearchTagAdapter;
import com.lordalio.module.discover.search.presenter.SearchTagPresenter;

/**
 * 标签搜索结果，点击标签打开该标签的作品分类页
 */
public class SearchTagFragment extends SearchResultFragment<SearchTagPresenter, GeneralSearchTagResult.TagsBean> {

    @Override
    protected void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    public void setupViews() {
        setupRecyclerView(GeneralSearchTagAdapter.class, false, true, true);
    }

    @Override
    protected void search(String keyword, int offset) {
        presenter.search(keyword, offset);
    }

    public void showResult(GeneralSearchTagResult result) {
        showPage(result.data);
    }

    @Override
    public void onItemClick(int position) {
        GeneralSearchTagResult.TagsBean tag = adapter.getItem(position);
        // The tag name is passed as is, and the numeric tag id is turned into text by string
        // concatenation.
        BookClassificationActivity.start(context, tag.tag, tag.id + "");
    }
}
