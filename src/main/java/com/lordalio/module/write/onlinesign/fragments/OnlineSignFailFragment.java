/*
 * Step-bar position 3: shows why signing failed and lets the user restart. The restart button asks
 * the presenter for a target link for this licence, opens it through LinkRouter and closes the
 * host activity.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.text.TextUtils;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ApiException;
import com.ixneren.gluepudding.util.ClickUtil;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.content.bean.onlinesign.OnlineSignTargetResult;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.write.onlinesign.presenter.OnlineSignFailPresenter;
import com.lordalio.util.ToastUtil;

/**
 * 签约失败（协议状态 7、11）：显示原因，可重新发起签约
 */
public class OnlineSignFailFragment extends OnlineSignBaseFragment<OnlineSignFailPresenter>
        implements OnlineSignFailPresenter.View {

    private TextView reasonText;

    public static OnlineSignFailFragment newInstance() {
        return new OnlineSignFailFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_onlinesign_fail;
    }

    @Override
    protected void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The reason view is only overwritten when the signing state carries a non-empty
        // unpass_reason; otherwise it keeps its layout text.
        reasonText = getContentView().findViewById(R.id.tv_onlinesign_fail_reason);
        ClickUtil.setViewClickListener(getContentView().findViewById(R.id.tv_onlinesign_restart),
                view -> presenter.loadRestartTarget(getLicenseId()));
    }

    @Override
    protected void updateStatusView() {
        // Marks the third position on the shared step bar.
        mOnlinesignStatusView.setStatus(3);
    }

    @Override
    public void bindData() {
        if (onLineSign != null && onLineSign.licenseInfo != null && !TextUtils.isEmpty(onLineSign.licenseInfo.unpass_reason)) {
            reasonText.setText(onLineSign.licenseInfo.unpass_reason);
        }
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        // Back hides the keyboard through super and then closes the whole host activity, not just
        // this step.
        activity.finish();
    }

    @Override
    public void onRestartTarget(OnlineSignTargetResult result) {
        // Without a non-empty target nothing happens, and the host stays open on this step.
        if (result.data != null && !TextUtils.isEmpty(result.data.target)) {
            LinkRouter.open(context, result.data.target);
            activity.finish();
        }
    }

    @Override
    public void showError(Exception e) {
        // Non-API errors are dropped silently; no loading view is shown here, so there is none to
        // hide.
        if (e instanceof ApiException) {
            ToastUtil.show(context, ((ApiException) e).getDisplayMessage());
        }
    }

    @Override
    public void complete() {
    }
}
