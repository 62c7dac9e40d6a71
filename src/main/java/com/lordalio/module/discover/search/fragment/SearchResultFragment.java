/*
 * Shared paging list for one kind of search result: subclasses send the request through
 * search(keyword, offset) and pass each returned page to showPage. A new search clears the list
 * and asks for offset 0, and scrolling to the end asks for the next page, using the current item
 * count as the offset. The keyword is kept in a field so that load-more repeats the same query.
 */
package com.lordalio.module.discover.search.fragment;

import android.text.TextUtils;

import com.col.shenqi.R;
import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.base.BaseRVFragment;
import com.lordalio.message.search.SearchEvent;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 一类搜索结果的列表：每次搜索（SearchEvent）从头加载，滑到底部加载下一页
 */
public abstract class SearchResultFragment<P extends BaseContract.BasePresenter, T> extends BaseRVFragment<P, T>
        implements BaseContract.BaseView {
    /** 每页条数，与请求的count一致 */
    public static final int PAGE_SIZE = 20;
    protected String keyword;

    @Override
    public int getLayoutId() {
        return R.layout.layout_easy_recyclerview;
    }

    /**
     * 搜索keyword，从第offset条起取一页
     */
    protected abstract void search(String keyword, int offset);

    /**
     * 列表在搜索之后才创建时，加载最近一次搜索的结果
     */
    @Override
    public void initData() {
        // Only a list hosted inside SearchContainerFragment picks up an earlier query, and a null
        // or empty query sends no request.
        if (getParentFragment() instanceof SearchContainerFragment) {
            keyword = ((SearchContainerFragment) getParentFragment()).getQuery();
            if (!TextUtils.isEmpty(keyword)) {
                search(keyword, 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearch(SearchEvent event) {
        keyword = event.query;
        // Clearing first keeps items from the previous keyword out of the new keyword's first
        // page.
        adapter.clear();
        search(keyword, 0);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // 第一页到达之前不加载下一页
        if (!TextUtils.isEmpty(keyword) && adapter.getCount() > 0) {
            // The offset is the number of items already shown: after one full page of 20, the next
            // request starts at offset 20.
            search(keyword, adapter.getCount());
        }
    }

    /**
     * 加入一页结果；不满一页（包括空页）表示没有更多
     */
    protected void showPage(List<T> items) {
        adapter.addAll(items);
        // A full page returns here and leaves room for more; for example, a page of 7 items goes
        // on to the empty add below.
        if (items != null && items.size() >= PAGE_SIZE) {
            return;
        }
        adapter.addAll(Collections.<T>emptyList());
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void showError(Exception ex) {
        // A failed page leaves the items already loaded in place; only adapter.pauseMore is
        // called.
        adapter.pauseMore();
    }

    @Override
    public void complete() {
    }
}
