/*
 * Base fragment for paged lists shown in an EasyRecyclerView. setupRecyclerView builds the adapter
 * by reflection from a class that has a Context constructor. It then sets the layout manager, the
 * divider, the error, load-more and no-more views and the pull-to-refresh listener, depending on
 * its flags. Paging state lives in currentPage and pageSize. onRefresh resets currentPage to 1
 * when the network is available. Both onRefresh and onLoadMore pause load-more when the network is
 * unavailable. showNetworkError stops the refresh spinner and shows a tip.
 */
package com.lordalio.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import com.ixneren.gluepudding.core.BaseContract;
import com.ixneren.gluepudding.widget.recyclerview.EasyRecyclerView;
import com.ixneren.gluepudding.widget.recyclerview.adapter.OnLoadMoreListener;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.ixneren.gluepudding.widget.recyclerview.swipe.OnRefreshListener;
import com.col.shenqi.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils;

import java.lang.reflect.Constructor;

/**
 * RecyclerView 的基类
 */
public abstract class BaseRVFragment<T1 extends BaseContract.BasePresenter,T2> extends BaseFragment2<T1> implements OnLoadMoreListener,  OnRefreshListener, RecyclerArrayAdapter.OnItemClickListener {

    // recyclerView的布局的对象
    @BindView(R.id.recyclerView)
    protected EasyRecyclerView mRecyclerView;
    protected RecyclerArrayAdapter<T2> adapter;
    /**
     * Starts at 1 and is reset to 1 by onRefresh when the network is available.
     */
    protected int currentPage = 1;
    protected int pageSize = 20;

    /**
     * adapterClazz must declare a constructor taking a Context. If instantiation fails, adapter is
     * null and the listener, error and load-more setup below is skipped.
     */
    protected void setupRecyclerView( Class<? extends RecyclerArrayAdapter<T2>> adapterClazz, boolean pullToLoad, boolean loadMore, boolean showDivider) {
        // 利用反射，生成对应的adapter
        adapter = (RecyclerArrayAdapter<T2>) instantiateWithContext(adapterClazz);
        if (null != mRecyclerView) {
            // 先设置layoutManager再设置adapter
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            if (showDivider) { // 是否显示分割线
                mRecyclerView.setItemDecoration(getResources().getColor(R.color.common_divider_narrow), 1, 0, 0);
            } else {
                // 高度为0，不显示分割线
                mRecyclerView.setItemDecoration(getResources().getColor(R.color.transparent), 0, 0, 0);
            }
            mRecyclerView.setAdapterWithProgress(adapter);
        }
        if (null != adapter) {
            adapter.setOnItemClickListener(this);

            // 点击错误视图时恢复加载更多
            adapter.setError(R.layout.common_error_view).setOnClickListener(v -> {
                adapter.resumeMore();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            if (loadMore) {
                adapter.setMore(R.layout.common_more_view, this);
                adapter.setNoMore(R.layout.common_nomore_view);
            }

            // Pull-to-refresh is wired only when both the adapter and the recycler view exist.
            if (pullToLoad && null != mRecyclerView) {
                mRecyclerView.setRefreshListener(this);
            }
        }
    }

    /**
     * An empty list is cleared before load-more is paused. mRecyclerView is used without a null
     * check, so the view must already be bound.
     */
    protected void showNetworkError() {
        if (null != adapter) {
            if (adapter.getCount() < 1) {
                adapter.clear();
            }
            adapter.pauseMore();
        }
        mRecyclerView.setRefreshing(false);
        mRecyclerView.showTipViewAndDelayClose(getResources().getString(R.string.string_no_network));
    }

    @Override
    public void onLoadMore() {
        // Offline, load-more is paused and no page is requested.
        if(!NetworkUtils.isNetworkAvailable(getHostContext())) {
            adapter.pauseMore();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on before the network check. The offline branch does not turn it
        // off here; showNetworkError is the method that does.
        mRecyclerView.setRefreshing(true);
        if(!NetworkUtils.isNetworkAvailable(getHostContext())) {
            adapter.pauseMore();
        } else {
            currentPage = 1;
        }
    }

    /**
     * Looks up the Context constructor and uses setAccessible, so a non-public constructor works
     * too. It passes the inherited context field. Any exception is printed and null is returned.
     */
    public Object instantiateWithContext(Class adapterClazz) {
        // 反射创建含有上下文构造函数的对象
        Object adapter = null;
        try {
            Constructor constructor = adapterClazz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            adapter = constructor.newInstance(context);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return adapter;
    }

}
