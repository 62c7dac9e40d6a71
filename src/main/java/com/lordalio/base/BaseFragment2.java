/*
 * Base fragment that ties the presenter, view binding and EventBus to the view's lifecycle.
 * onAttach injects the presenter. onViewCreated binds views, registers with EventBus, attaches the
 * presenter, then runs the subclass hooks. onDestroyView undoes each of these. Visibility comes
 * from both setUserVisibleHint and onViewCreated, and both go through lazyLoad, whose flag keeps
 * onLazyLoad to one run per fragment instance.
 */
package com.lordalio.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixneren.gluepudding.core.BaseContract;
import com.col.shenqi.R;
import com.lordalio.message.ActivityEvent;
import com.lordalio.module.common.dialog.LoadingDialog;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带注入 presenter 的 Fragment 基类。onAttach 注入，onViewCreated 绑定视图后依次调用
 * onPrepare、initData、setupViews；第一次对用户可见时调用 onLazyLoad。
 */
public abstract class BaseFragment2<T1 extends BaseContract.BasePresenter> extends Fragment
        implements View.OnClickListener {
    @Inject
    public T1 presenter;

    protected Context context;
    protected Activity activity;
    protected String title;
    /** 布局中 id 为 title_bar 的标题栏，没有则为 null */
    protected View titleBar;

    private View contentView;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;
    private boolean lazyLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
        // Injection happens in onAttach, so presenter is already set when onViewCreated attaches
        // it.
        inject(ComponentHolder.get());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        titleBar = view.findViewById(R.id.title_bar);
        // EventBus throws if the same object is registered twice. The check also covers a view
        // that is created again for the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (null != presenter) {
            presenter.attachView(this);
        }
        onPrepare();
        initData();
        setupViews();
        // A hint set before the view existed was ignored by setUserVisibleHint, so it is picked up
        // here.
        if (getUserVisibleHint()) {
            lazyLoad();
            // 视图建好时已对用户可见（如ViewPager的当前页在视图建好前就设为可见）
            onVisibilityChanged(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // contentView is null before onCreateView and after onDestroyView, so hints in those
        // periods fire no callbacks.
        if (contentView != null) {
            if (isVisibleToUser) {
                // lazyLoad runs before onVisibilityChanged, so data loading starts before a
                // subclass reacts to becoming visible.
                lazyLoad();
            }
            onVisibilityChanged(isVisibleToUser);
        }
    }

    private void lazyLoad() {
        // lazyLoaded is never reset, not even in onDestroyView, so onLazyLoad runs once per
        // fragment instance even when the view is rebuilt.
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading dialog is dismissed while its activity is still alive.
        hideLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != presenter) {
            presenter.detachView();
        }
        if (null != unbinder) {
            unbinder.unbind();
            unbinder = null;
        }
        // Clearing contentView stops later setUserVisibleHint calls from reaching a destroyed
        // view.
        contentView = null;
    }

    public abstract int getLayoutId();

    protected abstract void inject(ActivityInjector injector);

    public void setupViews() {
    }

    public void initData() {
    }

    public void onPrepare() {
    }

    public void onLazyLoad() {
    }

    public void refresh() {
    }

    /** 数据变化时由子类刷新界面 */
    public void onDataChanged() {
    }

    @Override
    public void onClick(View v) {
    }

    protected void onVisibilityChanged(boolean isVisibleToUser) {
    }

    public View getContentView() {
        return contentView;
    }

    public Context getHostContext() {
        // Falls back to getActivity when onAttach has not set context yet.
        return context != null ? context : getActivity();
    }

    public void showLoading() {
        // Returns quietly when the fragment is detached. One dialog is created lazily and reused
        // for later calls.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityEvent(ActivityEvent activityEvent) {
    }
}
