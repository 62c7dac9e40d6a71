/*
 * Base class for list screens built on EasyRecyclerView with paging. A subclass calls
 * setupRecyclerView to build its adapter by reflection and wire up the dividers, error, more and
 * no-more views, and pull-to-refresh. onLoadMore and onRefresh here only handle the offline case.
 * page and pageSize are for subclasses to track paging.
 */
package com.lordalio.base;

import android.os.Bundle;

import com.ixneren.gluepudding.core.BaseContract;
import com.ixneren.gluepudding.widget.recyclerview.EasyRecyclerView;
import com.ixneren.gluepudding.widget.recyclerview.OffsetLinearLayoutManager;
import com.ixneren.gluepudding.widget.recyclerview.adapter.OnLoadMoreListener;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.ixneren.gluepudding.widget.recyclerview.swipe.OnRefreshListener;
import com.col.shenqi.R;
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils;

/**
 * 列表界面的基类。initViews 依次调用 readArgs、setupViews；initData 之后再调用
 * setupAdapter 和 setupScrollListener。
 */
public abstract class BaseRvActivity<T1 extends BaseContract.BasePresenter, T2> extends BaseActivity<T1>
        implements OnLoadMoreListener, OnRefreshListener, RecyclerArrayAdapter.OnItemClickListener {

    protected EasyRecyclerView mRecyclerView;
    protected RecyclerArrayAdapter<T2> adapter;
    protected int page;
    /**
     * Default page size of 20 for subclasses that request pages.
     */
    protected int pageSize = 20;
    /** 状态栏颜色跟随的工具栏颜色，白色工具栏时状态栏字体为深色 */
    protected int toolbarColor = R.color.white;
    /**
     * Read by updateStatusBar as the dark-font flag, paired with toolbarColor.
     */
    protected boolean toolbarWhite = true;
    private boolean refreshEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two hooks run only after super.onCreate has returned.
        setupAdapter();
        setupScrollListener();
    }

    @Override
    protected void initViews() {
        readArgs();
        setupViews();
    }

    /**
     * Left empty, so list screens get no toolbar setup from the superclass's initToolbar.
     */
    @Override
    protected void initToolbar() {
    }

    protected void readArgs() {
    }

    protected void setupViews() {
    }

    protected void setupAdapter() {
    }

    protected void setupScrollListener() {
    }

    /**
     * 在 onCreate 之前调用才对 setupRecyclerView 生效。
     */
    protected void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    protected void updateStatusBar() {
        // Copies the toolbar settings into the inherited status bar fields before refreshing, so
        // the status bar matches the toolbar.
        statusBarColor = toolbarColor;
        statusBarDarkFont = toolbarWhite;
        refreshStatusBar();
    }

    protected void setupRecyclerView(Class<? extends RecyclerArrayAdapter<T2>> adapterClazz, boolean pullToLoad, boolean loadMore) {
        // The shorter overload always shows dividers.
        setupRecyclerView(adapterClazz, pullToLoad, loadMore, true);
    }

    protected void setupRecyclerView(Class<? extends RecyclerArrayAdapter<T2>> adapterClazz, boolean pullToLoad, boolean loadMore, boolean showDivider) {
        try {
            // The adapter class needs a constructor taking exactly one Context. If it is missing
            // or fails, the error is wrapped in IllegalArgumentException together with the class
            // name.
            adapter = adapterClazz.getDeclaredConstructor(android.content.Context.class).newInstance(this);
        } catch (Exception e) {
            throw new IllegalArgumentException(adapterClazz + " needs a (Context) constructor", e);
        }
        // mRecyclerView must already be bound by BaseRvActivity_ViewBinding before this runs.
        mRecyclerView.setLayoutManager(new OffsetLinearLayoutManager(this));
        if (showDivider) {
            // Visible narrow dividers use the common divider colour. The else branch uses a
            // transparent colour with 0 in place of 1.
            mRecyclerView.setItemDecoration(getResources().getColor(R.color.common_divider_narrow), 1, 0, 0);
        } else {
            mRecyclerView.setItemDecoration(getResources().getColor(R.color.transparent), 0, 0, 0);
        }
        mRecyclerView.setAdapterWithProgress(adapter);
        adapter.setOnItemClickListener(this);
        // Tapping the error view resumes loading more after a failed page.
        adapter.setError(R.layout.common_error_view).setOnClickListener(v -> adapter.resumeMore());
        if (loadMore) {
            // The more and no-more views are only attached when loadMore is true, and this
            // activity is then the load-more listener.
            adapter.setMore(R.layout.common_more_view, this);
            adapter.setNoMore(R.layout.common_nomore_view);
        }
        // Refresh needs both the argument and refreshEnabled. Turning it off after this call has
        // no effect on a listener that is already set.
        if (pullToLoad && refreshEnabled) {
            mRecyclerView.setRefreshListener(this);
        }
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onLoadMore() {
        // When offline, loading more is paused instead of requesting a page. Overrides must supply
        // the actual loading.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            adapter.pauseMore();
        }
    }

    @Override
    public void onRefresh() {
        // The refresh indicator is shown first, so it is visible even when the offline branch
        // pauses loading more.
        mRecyclerView.setRefreshing(true);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            adapter.pauseMore();
        }
    }
}
