/*
 * Base for each online-signing step fragment, giving it the current OnLineSign, the toolbar views
 * and the step bar. The signing state is taken from the host OnLineSignFragmentsActivity when the
 * view is created, unless it was already set. gotoStep saves the step reached under the licence id
 * and asks the host to reload, and refreshViews rebinds a fragment that is already showing.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.core.BaseContract;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.base.BaseFragment2;
import com.lordalio.content.bean.onlinesign.OnLineSign;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.onlinesign.widget.OnlineSignStatusView;

/**
 * 在线签约各步骤的基类：步骤条、标题栏（布局中有 toolbar 时）和当前的签约状态。
 * 视图建好后依次调用 initViews、updateStatusView、initData，最后 bindData。
 */
public abstract class OnlineSignBaseFragment<T extends BaseContract.BasePresenter> extends BaseFragment2<T> {

    @BindView(R.id.view_onlinesign_status)
    OnlineSignStatusView mOnlinesignStatusView;

    protected Toolbar toolbar;
    protected TextView toolbarTitle;

    /**
     * Public so it can be set before the view exists; onViewCreated fills it from the host only
     * while it is still null.
     */
    public OnLineSign onLineSign;

    /** 返回开始步骤时复用的开始页 */
    protected OnlineSignStartFragment startFragment;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // This is fetched before super.onViewCreated, so the setup steps and the bindData that
        // follows already see the signing state.
        if (onLineSign == null && activity instanceof OnLineSignFragmentsActivity) {
            onLineSign = ((OnLineSignFragmentsActivity) activity).getOnlineSign();
        }
        super.onViewCreated(view, savedInstanceState);
        bindData();
    }

    @Override
    public void setupViews() {
        initViews();
        updateStatusView();
    }

    protected void initViews() {
        // Both lookups return null when a step's layout has no toolbar.
        toolbar = getContentView().findViewById(R.id.toolbar);
        toolbarTitle = getContentView().findViewById(R.id.tv_toolbar_title);
    }

    protected abstract void updateStatusView();

    public abstract void bindData();

    /**
     * 已显示时用新的签约状态重新绑定
     */
    public void refreshViews() {
        // getView() is null before the view is created or after it is destroyed. Binding is
        // skipped then, because onViewCreated binds anyway on creation.
        if (getView() != null) {
            bindData();
        }
    }

    protected void onBackPressed() {
        // Subclasses that override back handling call super so the soft keyboard is hidden first.
        ViewUtil.hideSoftInput(getContentView());
    }

    protected String getLicenseId() {
        // Reads the int extra "licence_id", defaulting to 0, so a missing extra gives "0"; an
        // extra of 1234 gives "1234".
        return String.valueOf(activity.getIntent().getIntExtra("licence_id", 0));
    }

    /**
     * 记下已进入的步骤（以协议id为键），重新读取签约状态，显示对应的步骤
     */
    protected void gotoStep(int step) {
        // The host must be an OnLineSignFragmentsActivity, because the cast fails otherwise; the
        // step is saved before reload so the reload can read it.
        AppSharedPrefs.getInstance().setIntByKey(getLicenseId(), step);
        ((OnLineSignFragmentsActivity) activity).reload();
    }
}
