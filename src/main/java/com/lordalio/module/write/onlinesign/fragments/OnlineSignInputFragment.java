/*
 * Collects the signing form, checks it in next(), verifies the author's identity and then submits
 * the form through OnlineSignInputPresenter. Photo paths arrive as UploadImageMessage events and
 * guardian completion arrives as an activity result; both are kept in fields that next() reads. A
 * minor is verified by presenter.checkUnAdult, and an adult goes through VerifyRealNameActivity,
 * whose RealNameSuccessMessage comes back over EventBus. Both paths end in onCheckResult, which
 * calls submit() only when verified, and a successful post reloads the host activity.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.execption.ApiException;
import com.ixneren.gluepudding.util.ClickUtil;
import com.col.shenqi.R;
import com.lordalio.api.ApiConstant;
import com.lordalio.base.ActivityInjector;
import com.lordalio.content.bean.onlinesign.CheckElementsResult;
import com.lordalio.content.bean.onlinesign.OnLineSign;
import com.lordalio.message.onlinesign.RealNameSuccessMessage;
import com.lordalio.message.onlinesign.UploadImageMessage;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.setting.feedback.ChatActivity;
import com.lordalio.module.write.onlinesign.GuardianActivity;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.onlinesign.UploadIdentityCardActivity;
import com.lordalio.module.write.onlinesign.VerifyRealNameActivity;
import com.lordalio.module.write.onlinesign.presenter.OnlineSignInputPresenter;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 填写签约资料：本人信息与身份证照片、银行卡（户主不是本人时还要户主的信息与身份证照片）、
 * 未成年作者的监护人信息。成年作者以短信验证码实名认证，未成年作者核验姓名与身份证号，通过后提交。
 */
public class OnlineSignInputFragment extends OnlineSignBaseFragment<OnlineSignInputPresenter>
        implements OnlineSignInputPresenter.View {

    /**
     * User-type codes sent to UploadIdentityCardActivity and matched against
     * UploadImageMessage.getUserType() in onImagesChosen; a message with any other type is ignored
     * there.
     */
    private static final int USER_AUTHOR = 0;
    private static final int USER_BANK_OWNER = 2;
    private static final int REQUEST_GUARDIAN = 20;

    @BindView(R.id.btn_onlinesign_back)
    View backButton;
    @BindView(R.id.online_pending_unpass)
    View unpassView;
    @BindView(R.id.online_pending_unpass_textview)
    TextView unpassTextView;
    @BindView(R.id.tv_input_user_user_name)
    EditText editRealName;
    @BindView(R.id.tv_input_user_certificate_ids)
    EditText editCertificateNumber;
    @BindView(R.id.tv_input_user_address)
    EditText editMailAddress;
    @BindView(R.id.tv_input_user_phone)
    EditText editPhone;
    @BindView(R.id.tv_input_user_qq)
    EditText editQQ;
    @BindView(R.id.tv_input_user_bank_info_user_name)
    EditText tvOwnerName;
    @BindView(R.id.tv_input_user_bank_info_bank_name)
    TextView tvBankName;
    @BindView(R.id.edit_input_user_bank_info_bank_id)
    EditText editBankNumber;
    @BindView(R.id.tv_input_user_bank_info_bank_subbranch_site)
    TextView tvSubbranchDistrict;
    @BindView(R.id.edit_input_user_bank_info_bank_subbranch_name)
    EditText editSubbranchName;
    @BindView(R.id.tv_input_user_bank_info_next_step)
    TextView tvNextStep;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.ll_is_child)
    ViewGroup mViewChildLayout;
    @BindView(R.id.ll_ext_bank_owner_info)
    ViewGroup mViewExtrBankOwnerInfo;
    @BindView(R.id.tv_upload_identity_img)
    TextView mTvIsIdentityChosen;
    @BindView(R.id.tv_input_guardian_info)
    TextView mTvInputGuardianInfo;
    @BindView(R.id.tv_contact_us)
    TextView mTvContactUs;
    @BindView(R.id.tv_upload_bank_card_owner_card_img)
    TextView mTvUploadBankCardOwnerIdnetity;
    @BindView(R.id.tv_input_bank_card_owner_card_id)
    EditText mEtBankCardOwnerCardId;
    @BindView(R.id.tv_input_bank_card_owner_phone)
    EditText mEtBankCardOwnerCardMobile;
    @BindView(R.id.cb_agree_agreement)
    CheckBox mCbAgreement;
    @BindView(R.id.tv_agree_agreement)
    TextView mTvAgreement;

    /**
     * Author photo paths from the last author UploadImageMessage, null until one arrives; submit()
     * sends index 0 as the front and index 1 as the back.
     */
    private ArrayList<String> identityImages;
    private ArrayList<String> ownerIdentityImages;
    /**
     * Set only by a RESULT_OK return from GuardianActivity and never reset in this class; next()
     * blocks a minor until it is true.
     */
    private boolean guardianSubmitted;
    /**
     * Taken from licenseInfo.is_child in bindData; it decides whether the guardian check applies
     * and whether next() verifies through the presenter or through VerifyRealNameActivity.
     */
    private boolean isChild;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_onlinesign_input;
    }

    @Override
    protected void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    protected void updateStatusView() {
        mOnlinesignStatusView.setStatus(1);
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(view -> onBackPressed());
        ClickUtil.setViewClickListener(mTvIsIdentityChosen, view -> uploadIdentity(USER_AUTHOR, identityImages));
        ClickUtil.setViewClickListener(mTvUploadBankCardOwnerIdnetity, view -> uploadIdentity(USER_BANK_OWNER, ownerIdentityImages));
        ClickUtil.setViewClickListener(mTvInputGuardianInfo, view ->
                startActivityForResult(GuardianActivity.newIntent(context, getLicenseId()), REQUEST_GUARDIAN));
        ClickUtil.setViewClickListener(mTvAgreement, view -> LinkRouter.open(context, ApiConstant.ONLINE_SIGN_AGREEMENT));
        ClickUtil.setViewClickListener(mTvContactUs, view -> ChatActivity.start(context));
        ClickUtil.setViewClickListener(tvNextStep, view -> next());
        mTvContactUs.setText(Html.fromHtml("签约过程中遇到问题可<font color='#ff6846'>咨询小编</font>"));
    }

    @Override
    public void bindData() {
        // Missing sign data or license info counts as no rejection, not a minor and no notice; the
        // rejection banner shows only with a non-empty unpass_reason.
        OnLineSign.LicenseInfo info = onLineSign == null ? null : onLineSign.licenseInfo;
        boolean rejected = info != null && !TextUtils.isEmpty(info.unpass_reason);
        unpassView.setVisibility(rejected ? View.VISIBLE : View.GONE);
        if (rejected) {
            unpassTextView.setText(info.unpass_reason);
        }
        isChild = info != null && info.is_child;
        mViewChildLayout.setVisibility(isChild ? View.VISIBLE : View.GONE);
        // The notice is replaced only when the server sends one; otherwise the layout's text
        // stays.
        if (info != null && !TextUtils.isEmpty(info.notice)) {
            tvNotice.setText(info.notice);
        }
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        activity.finish();
    }

    private void uploadIdentity(int userType, ArrayList<String> images) {
        // With no chosen photos the upload screen opens empty; otherwise the first two paths go in
        // as front and back, so a non-null list must hold at least two entries here.
        if (images == null) {
            UploadIdentityCardActivity.launchWithoutImages(activity, getLicenseId(), userType);
        } else {
            UploadIdentityCardActivity.launch(activity, getLicenseId(), userType, images.get(0), images.get(1));
        }
    }

    /**
     * True only for exactly two non-empty paths; for example ["front", ""] or a list of three
     * paths gives false.
     */
    private static boolean uploaded(ArrayList<String> images) {
        return images != null && images.size() == 2
                && !TextUtils.isEmpty(images.get(0)) && !TextUtils.isEmpty(images.get(1));
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty in the checks below.
     */
    private static String text(TextView view) {
        return view.getText().toString().trim();
    }

    /**
     * 银行卡户主不是本人时，要填户主的身份证号、手机号并上传户主的身份证照片
     */
    private boolean isOtherBankOwner() {
        // Compares trimmed texts: owner name "A" with real name "B" gives true, while equal names
        // or an empty owner name give false.
        return !TextUtils.isEmpty(text(tvOwnerName)) && !text(tvOwnerName).equals(text(editRealName));
    }

    private void next() {
        // Visibility is updated before any check, so a tap with a differing owner name reveals the
        // extra owner fields even when validation then stops.
        mViewExtrBankOwnerInfo.setVisibility(isOtherBankOwner() ? View.VISIBLE : View.GONE);
        TextView[] required = {editRealName, editCertificateNumber, editMailAddress, editPhone, tvOwnerName,
                tvBankName, editBankNumber, tvSubbranchDistrict, editSubbranchName};
        for (TextView view : required) {
            if (TextUtils.isEmpty(text(view))) {
                ToastUtil.show(context, "请完整填写签约资料");
                return;
            }
        }
        // Checks run in a fixed order, and each failure shows one toast and returns, so the user
        // sees only the first missing item.
        if (!uploaded(identityImages)) {
            ToastUtil.show(context, "请上传身份证正反面照片");
            return;
        }
        // isOtherBankOwner is re-read from the current texts; only then are the owner's ID number,
        // mobile and two photos required.
        if (isOtherBankOwner() && (TextUtils.isEmpty(text(mEtBankCardOwnerCardId))
                || TextUtils.isEmpty(text(mEtBankCardOwnerCardMobile)) || !uploaded(ownerIdentityImages))) {
            ToastUtil.show(context, "请填写银行卡户主信息并上传户主身份证照片");
            return;
        }
        if (isChild && !guardianSubmitted) {
            ToastUtil.show(context, "请填写监护人信息");
            return;
        }
        if (!mCbAgreement.isChecked()) {
            ToastUtil.show(context, "请阅读并同意签约协议");
            return;
        }
        // The loading indicator shown for a minor stays until onCheckResult, showError or complete
        // hides it; an adult's verification result returns as a RealNameSuccessMessage.
        if (isChild) {
            showLoading();
            presenter.checkUnAdult(text(editRealName), text(editCertificateNumber));
        } else {
            VerifyRealNameActivity.launch(context, text(editCertificateNumber), text(editPhone), text(editRealName));
        }
    }

    /**
     * Reads every field again when verification succeeds, so edits made while verification was
     * pending are what gets sent; next() checked the author photos before verification started.
     */
    private void submit() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("license_id", getLicenseId());
        params.put("real_name", text(editRealName));
        params.put("id_card", text(editCertificateNumber));
        params.put("mail_address", text(editMailAddress));
        params.put("mobile", text(editPhone));
        params.put("qq", text(editQQ));
        params.put("bank_user_name", text(tvOwnerName));
        params.put("bank_name", text(tvBankName));
        params.put("bank_card", text(editBankNumber));
        params.put("bank_district", text(tvSubbranchDistrict));
        params.put("bank_subbranch", text(editSubbranchName));
        params.put("id_card_front", identityImages.get(0));
        params.put("id_card_back", identityImages.get(1));
        // Owner keys are added only when the owner name still differs from the real name at this
        // moment.
        if (isOtherBankOwner()) {
            params.put("bank_owner_id_card", text(mEtBankCardOwnerCardId));
            params.put("bank_owner_mobile", text(mEtBankCardOwnerCardMobile));
            params.put("bank_owner_id_card_front", ownerIdentityImages.get(0));
            params.put("bank_owner_id_card_back", ownerIdentityImages.get(1));
        }
        showLoading();
        presenter.submit(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImagesChosen(UploadImageMessage message) {
        // Messages are routed by user type; the label reads 已上传 only when the new list passes
        // uploaded(), so a partial list shows 未上传 and still blocks next().
        if (message.getUserType() == USER_AUTHOR) {
            identityImages = message.getImagePaths();
            mTvIsIdentityChosen.setText(uploaded(identityImages) ? "已上传" : "未上传");
        } else if (message.getUserType() == USER_BANK_OWNER) {
            ownerIdentityImages = message.getImagePaths();
            mTvUploadBankCardOwnerIdnetity.setText(uploaded(ownerIdentityImages) ? "已上传" : "未上传");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealNameChecked(RealNameSuccessMessage message) {
        onCheckResult(message.getResult());
    }

    @Override
    public void onCheckResult(CheckElementsResult result) {
        hideLoading();
        // Submission needs data present and verified true; data null, or verified false with an
        // empty errorMessage, shows 实名认证未通过, while a non-empty errorMessage is shown as is.
        if (result.data != null && result.data.verified) {
            submit();
        } else {
            ToastUtil.show(context, result.data == null || TextUtils.isEmpty(result.data.errorMessage)
                    ? "实名认证未通过" : result.data.errorMessage);
        }
    }

    /**
     * After a successful post the host is asked to reload; it must be an
     * OnLineSignFragmentsActivity for the cast below.
     */
    @Override
    public void onInfoSubmitted() {
        hideLoading();
        ToastUtil.show(context, "签约资料已提交");
        ((OnLineSignFragmentsActivity) activity).reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GUARDIAN && resultCode == Activity.RESULT_OK) {
            guardianSubmitted = true;
            mTvInputGuardianInfo.setText("已填写");
        }
    }

    @Override
    public void showError(Exception e) {
        hideLoading();
        // Errors always clear the loading indicator, but only an ApiException produces a toast;
        // other exceptions pass silently.
        if (e instanceof ApiException) {
            ToastUtil.show(context, ((ApiException) e).getDisplayMessage());
        }
    }

    @Override
    public void complete() {
        hideLoading();
    }
}
