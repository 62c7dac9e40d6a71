/*
 * Loads a QQ group for an entity type and book id, and lets the user send the agreement to a typed
 * email address, both through OnlineSuccessPresenter, whose callbacks update the label or show a
 * toast. The entity string travels in the fragment arguments from newInstance to bindData.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ApiException;
import com.ixneren.gluepudding.util.ClickUtil;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.content.bean.onlinesign.QQGroupInfo;
import com.lordalio.module.write.onlinesign.presenter.OnlineSuccessPresenter;
import com.lordalio.util.ToastUtil;

/**
 * 签约成功：签约作者的QQ群，可把合同发到邮箱
 */
public class OnlineSuccessFragment extends OnlineSignBaseFragment<OnlineSuccessPresenter>
        implements OnlineSuccessPresenter.View {

    private TextView qqGroupText;
    private EditText mailEdit;

    /**
     * The entity is kept in the arguments so it survives fragment re-creation; bindData falls back
     * to "author" when it is absent.
     */
    public static OnlineSuccessFragment newInstance(String entity) {
        OnlineSuccessFragment fragment = new OnlineSuccessFragment();
        Bundle args = new Bundle();
        args.putString("entity", entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_onlinesign_success;
    }

    @Override
    protected void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Views are looked up after super.initViews(), and the click handler reads the address
        // again at tap time.
        qqGroupText = getContentView().findViewById(R.id.tv_onlinesign_qq_group);
        mailEdit = getContentView().findViewById(R.id.et_onlinesign_mail);
        ClickUtil.setViewClickListener(getContentView().findViewById(R.id.tv_onlinesign_send_mail), view -> {
            // A blank or spaces-only address is rejected with a toast before any request is made.
            if (TextUtils.isEmpty(mailEdit.getText().toString().trim())) {
                ToastUtil.show(context, "请输入邮箱地址");
                return;
            }
            presenter.sendMail(mailEdit.getText().toString().trim(), getLicenseId());
        });
    }

    @Override
    protected void updateStatusView() {
        mOnlinesignStatusView.setStatus(10);
    }

    @Override
    public void bindData() {
        String entity = getArguments() == null ? null : getArguments().getString("entity");
        // Without sign data or book info, the id "0" is sent.
        String id = onLineSign != null && onLineSign.book_info != null ? onLineSign.book_info.id : "0";
        presenter.loadQQGroup(entity == null ? "author" : entity, id);
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        activity.finish();
    }

    @Override
    public void onQQGroupLoaded(QQGroupInfo info) {
        // The label is replaced only when a non-empty group arrives; otherwise it keeps its layout
        // text.
        if (info.data != null && !TextUtils.isEmpty(info.data.qq_group)) {
            qqGroupText.setText("签约作者QQ群：" + info.data.qq_group);
        }
    }

    @Override
    public void onMailSent() {
        ToastUtil.show(context, "合同已发送到邮箱");
    }

    @Override
    public void showError(Exception e) {
        // Only an ApiException produces a toast; other errors and complete() leave the screen
        // unchanged.
        if (e instanceof ApiException) {
            ToastUtil.show(context, ((ApiException) e).getDisplayMessage());
        }
    }

    @Override
    public void complete() {
    }
}
