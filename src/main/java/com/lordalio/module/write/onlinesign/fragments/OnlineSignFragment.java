/*
 * Step-bar position 4: shows a contract preview and lets the user sign it. bindData enables the
 * sign button only when the licence status is 4 and loads the preview through the presenter each
 * time it binds. After a successful sign, the host reloads so the step matching the new status is
 * shown.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.widget.TextView;

import com.ixneren.gluepudding.execption.ApiException;
import com.ixneren.gluepudding.util.ClickUtil;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.content.bean.onlinesign.OnlineSignPreviewInfo;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.onlinesign.presenter.OnlineSignFragmentPresenter;
import com.lordalio.util.ToastUtil;

/**
 * 签署合同（协议状态 4、5、6）：显示合同预览；状态 4 时可确认签署，签署后重新读取签约状态
 */
public class OnlineSignFragment extends OnlineSignBaseFragment<OnlineSignFragmentPresenter>
        implements OnlineSignFragmentPresenter.View {

    private TextView titleText;
    private TextView contentText;
    private TextView signButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_onlinesign_sign;
    }

    @Override
    protected void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleText = getContentView().findViewById(R.id.tv_onlinesign_contract_title);
        contentText = getContentView().findViewById(R.id.tv_onlinesign_contract_content);
        signButton = getContentView().findViewById(R.id.tv_onlinesign_sign);
        // The click reads the contract id from onLineSign at click time; the button only accepts
        // it while bindData has enabled it for status 4.
        ClickUtil.setViewClickListener(signButton, view -> {
            showLoading();
            presenter.sign(getLicenseId(), onLineSign.licenseInfo.contract_id);
        });
    }

    @Override
    protected void updateStatusView() {
        mOnlinesignStatusView.setStatus(4);
    }

    @Override
    public void bindData() {
        // Without signing state, the button keeps its layout state and no preview is requested.
        if (onLineSign == null || onLineSign.licenseInfo == null) {
            return;
        }
        // For example, status 5 or 6 disables the button and shows the in-progress label instead
        // of the confirm label.
        signButton.setEnabled(onLineSign.licenseInfo.status == 4);
        signButton.setText(onLineSign.licenseInfo.status == 4 ? "确认签署" : "合同签署中");
        // Runs on every bind, including refreshViews, so the preview is fetched again each time
        // the state changes.
        presenter.loadPreview(onLineSign.licenseInfo.contract_id, getLicenseId());
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        activity.finish();
    }

    @Override
    public void onPreviewLoaded(OnlineSignPreviewInfo info) {
        // A preview with no data leaves the previous title and content in place.
        if (info.data != null) {
            titleText.setText(info.data.title);
            contentText.setText(info.data.content);
        }
    }

    @Override
    public void onSigned() {
        hideLoading();
        ((OnLineSignFragmentsActivity) activity).reload();
    }

    @Override
    public void showError(Exception e) {
        hideLoading();
        // Only ApiException messages are shown; other errors just hide the loading view started by
        // the sign click.
        if (e instanceof ApiException) {
            ToastUtil.show(context, ((ApiException) e).getDisplayMessage());
        }
    }

    @Override
    public void complete() {
        hideLoading();
    }
}
