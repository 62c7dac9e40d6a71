/*
 * Collects a minor author's guardian details and document photos, then submits them under the
 * licence id it was started with. Text fields and a relationship picker fill in the basic details.
 * The guardian's ID card photos come back from UploadIdentityCardActivity through an EventBus
 * UploadImageMessage. Each of the four document photos is picked from the gallery, copied to the
 * cache once storage permission is requested, and uploaded through the presenter into its own
 * slot. submit() checks every part, then sends one parameter map; the presenter's callbacks hide
 * the loading view and, on success, return RESULT_OK.
 */
package com.lordalio.module.write.onlinesign;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.execption.ApiException;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.onlinesign.UploadImageResult;
import com.lordalio.message.onlinesign.UploadImageMessage;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.write.onlinesign.presenter.GuardianPresenter;
import com.lordalio.util.PermissionRequester;
import com.lordalio.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 未成年作者的监护人信息：监护人姓名、身份证号、关系、手机号、身份证照片，以及作者户口页、
 * 监护人户口页、户主页和签好的监护协议的照片。提交成功后以 RESULT_OK 返回。
 */
public class GuardianActivity extends BaseActivity<GuardianPresenter> implements GuardianPresenter.View {

    /**
     * The position in this array is the slot index used by the pickers, preview images, hints,
     * mImageUrls and request codes, so all of them must stay in the same order.
     */
    private static final String[] IMAGE_TYPES = {"author", "guarder", "owner", "agreement"};
    /**
     * Each slot gets its own request code, REQUEST_PICK plus its index (100 to 103), so
     * onActivityResult can tell which slot a picked image belongs to.
     */
    private static final int REQUEST_PICK = 100;

    @BindView(R.id.edit_input_guardian_information_real_name)
    EditText mEtGuardianName;
    @BindView(R.id.edit_input_guardian_information_identity_id)
    EditText mEtGuardianIdentityId;
    @BindView(R.id.tv_relationship)
    TextView mTvRelationship;
    @BindView(R.id.ll_choose_relationship)
    ViewGroup mLlChooseRelationship;
    @BindView(R.id.edit_input_guardian_mobile)
    EditText mEtGuardianMobile;
    @BindView(R.id.tv_guardian_identity_img)
    TextView mTvGuardianIdentityImg;
    @BindView(R.id.ll_upload_guardian_identity_card)
    ViewGroup mLlUploadGuardianIdentityCard;
    @BindView(R.id.tv_input_user_guardian_household_register_page)
    TextView mTvInputUserGuardianHouseholdRegisterPage;
    @BindView(R.id.tv_input_user_guardian_household_register_page_require)
    TextView mTvInputUserGuardianHouseholdRegisterPageDes;
    @BindView(R.id.layout_input_user_guardian_household_register_page)
    ViewGroup mLayoutInputUserGuardianHouseholdRegisterPage;
    @BindView(R.id.ll_download_guardian_agreement)
    View mViewDownload;
    @BindView(R.id.tv_input_user_household_register_page)
    TextView mTvInputUserHouseholdRegisterPage;
    @BindView(R.id.tv_input_user_household_register_page_require)
    TextView mTvInputUserHouseholdRegisterPageDes;
    @BindView(R.id.layout_input_user_household_register_page)
    ViewGroup mLayoutInputUserHouseholdRegisterPage;
    @BindView(R.id.iv_input_user_household_register_owner_page)
    ImageView mIvInputUserHouseholdRegisterOwnerPage;
    @BindView(R.id.iv_input_user_guardian_household_register_page)
    ImageView mIvInputUserGuardianHouseholdRegisterPage;
    @BindView(R.id.iv_input_user_household_register_page)
    ImageView mIvInputUserHouseholdRegisterPage;
    @BindView(R.id.layout_input_user_household_register_owner_page)
    ViewGroup mLayoutInputUserHouseholdRegisterOwnerPage;
    @BindView(R.id.layout_input_user_guardian_agreement)
    ViewGroup mLayoutInputUserAgreement;
    @BindView(R.id.tv_input_user_household_register_owner_page)
    TextView mTvInputUserHouseholdRegisterOwnerPage;
    @BindView(R.id.tv_input_user_household_register_owner_page_require)
    TextView mTvInputUserHouseholdRegisterOwnerPageDes;
    @BindView(R.id.tv_pic_location)
    TextView mImageLocation;
    @BindView(R.id.iv_layout_input_user_guardian_agreement)
    ImageView mIvInputUserAgreement;
    @BindView(R.id.tv_layout_input_user_guardian_agreement)
    TextView mTvInputUserAgreement;
    @BindView(R.id.layout_input_user_guardian_agreement_require)
    TextView mTvInputUserAgreementDes;

    /** 相册选图的结果，等读存储的权限后再处理 */
    Intent mPendingData;
    /**
     * The slot of the most recent gallery pick, set in onActivityResult and read in
     * handlePermissionGranted. Only one pending pick is tracked at a time.
     */
    private int mPendingIndex;
    private String mLicenseId;
    /**
     * Front path at index 0 and back path at index 1, as sent on submit; it stays null until an
     * UploadImageMessage for user type 1 arrives.
     */
    private ArrayList<String> mGuardianIdentityImages;
    /**
     * One uploaded URL per IMAGE_TYPES slot; a slot stays null until its upload returns data, and
     * submit refuses while any slot is empty.
     */
    private final String[] mImageUrls = new String[IMAGE_TYPES.length];

    /**
     * The id travels under the "license_id" extra, which initViews reads back and submit sends
     * unchanged.
     */
    public static Intent newIntent(Context context, String licenseId) {
        return new Intent(context, GuardianActivity.class).putExtra("license_id", licenseId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guardian;
    }

    @Override
    protected void applyReaderStyle(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    protected void initToolbar() {
        toolbarTitleView.setText("监护人信息");
        toolbarRightTextView.setText("完成");
    }

    @Override
    protected void initViews() {
        mLicenseId = getIntent().getStringExtra("license_id");
    }

    @Override
    protected void initData() {
        ClickUtil.setViewClickListener(mLlChooseRelationship, view -> chooseRelationship());
        // Once photos have been chosen, the upload screen is reopened with the current front and
        // back images so they can be replaced.
        ClickUtil.setViewClickListener(mLlUploadGuardianIdentityCard, view -> {
            if (mGuardianIdentityImages == null) {
                UploadIdentityCardActivity.launchWithoutImages(this, mLicenseId, 1);
            } else {
                UploadIdentityCardActivity.launch(this, mLicenseId, 1, mGuardianIdentityImages.get(0), mGuardianIdentityImages.get(1));
            }
        });
        View[] pickers = {mLayoutInputUserHouseholdRegisterPage, mLayoutInputUserGuardianHouseholdRegisterPage,
                mLayoutInputUserHouseholdRegisterOwnerPage, mLayoutInputUserAgreement};
        for (int i = 0; i < pickers.length; i++) {
            // The loop index is copied to a final local so each lambda keeps its own slot; for
            // example, the guardian household page picker is index 1 and requests code 101.
            final int index = i;
            ClickUtil.setViewClickListener(pickers[i], view -> startActivityForResult(
                    new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK + index));
        }
        // The right toolbar text may be absent from the layout, in which case no submit action is
        // wired up.
        if (toolbarRightTextView != null) {
            ClickUtil.setViewClickListener(toolbarRightTextView, view -> submit());
        }
    }

    private void chooseRelationship() {
        final List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
        items.add(new ActionSheetItem(0, "父亲", "#424242"));
        items.add(new ActionSheetItem(0, "母亲", "#424242"));
        items.add(new ActionSheetItem(0, "其他监护人", "#424242"));
        ActionMenuPopup popup = new ActionMenuPopup(this, items);
        // The chosen item's title becomes the relationship text that submit sends under
        // "relationship".
        popup.setItemClickListener(position -> mTvRelationship.setText(items.get(position).getTitle()));
        popup.showAtBottom(getWindow().getDecorView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, picks with no data and request codes outside 100 to 103 are ignored
        // here; super still sees every result first.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode >= REQUEST_PICK
                && requestCode < REQUEST_PICK + IMAGE_TYPES.length) {
            mPendingData = data;
            // For example, requestCode 103 gives index 3, the "agreement" slot.
            mPendingIndex = requestCode - REQUEST_PICK;
            // The picked Intent is kept in mPendingData because reading it waits on the storage
            // permission request.
            PermissionRequester.request(this, new GuardianResultObserver(this), Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * 把选中的照片复制到缓存目录后上传
     */
    void handlePermissionGranted(Intent data) {
        // A missing Intent or URI ends quietly, with no toast and no upload.
        if (data == null || data.getData() == null) {
            return;
        }
        // The file name is fixed per slot, so picking again for the same slot overwrites its
        // cached copy; for example, index 2 writes guardian_owner.jpg.
        File file = new File(getCacheDir(), "guardian_" + IMAGE_TYPES[mPendingIndex] + ".jpg");
        // try-with-resources closes both streams on every path. Any failure while opening or
        // copying shows a toast and skips the upload.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8 KB at a time until read stops returning a positive count.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            ToastUtil.show(context, "读取图片失败");
            return;
        }
        // This loading view is hidden again by onImageUploaded, showError or complete.
        showLoading();
        presenter.uploadImage(mPendingIndex, IMAGE_TYPES[mPendingIndex], file);
    }

    @Override
    public void onImageUploaded(UploadImageResult result, int index) {
        hideLoading();
        if (result.data == null) {
            return;
        }
        mImageUrls[index] = result.data.url;
        // These two arrays follow IMAGE_TYPES order, so index 0 maps to the author's household
        // page view and index 3 maps to the agreement view.
        ImageView[] images = {mIvInputUserHouseholdRegisterPage, mIvInputUserGuardianHouseholdRegisterPage,
                mIvInputUserHouseholdRegisterOwnerPage, mIvInputUserAgreement};
        TextView[] hints = {mTvInputUserHouseholdRegisterPage, mTvInputUserGuardianHouseholdRegisterPage,
                mTvInputUserHouseholdRegisterOwnerPage, mTvInputUserAgreement};
        // The placeholder hint is hidden so the uploaded image shows in its place.
        hints[index].setVisibility(View.GONE);
        ImageUtil.setImage(context, result.data.url, images[index]);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImagesChosen(UploadImageMessage message) {
        // Only user type 1 is handled here; messages of any other user type leave this screen
        // unchanged.
        if (message.getUserType() == 1) {
            mGuardianIdentityImages = message.getImagePaths();
            mTvGuardianIdentityImg.setText("已上传");
        }
    }

    /**
     * Checks run in order: text fields, then ID photos, then the four slots. The first failing
     * check shows a toast and nothing is sent.
     */
    private void submit() {
        String name = mEtGuardianName.getText().toString().trim();
        String identityId = mEtGuardianIdentityId.getText().toString().trim();
        String mobile = mEtGuardianMobile.getText().toString().trim();
        String relationship = mTvRelationship.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(identityId) || TextUtils.isEmpty(mobile)
                || TextUtils.isEmpty(relationship)) {
            ToastUtil.show(context, "请完整填写监护人信息");
            return;
        }
        if (mGuardianIdentityImages == null || TextUtils.isEmpty(mGuardianIdentityImages.get(0))
                || TextUtils.isEmpty(mGuardianIdentityImages.get(1))) {
            ToastUtil.show(context, "请上传监护人身份证照片");
            return;
        }
        for (String url : mImageUrls) {
            if (TextUtils.isEmpty(url)) {
                ToastUtil.show(context, "请上传户口簿和监护协议照片");
                return;
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("license_id", mLicenseId);
        params.put("guarder_name", name);
        params.put("guarder_id_card", identityId);
        params.put("guarder_mobile", mobile);
        params.put("relationship", relationship);
        params.put("guarder_id_card_front", mGuardianIdentityImages.get(0));
        params.put("guarder_id_card_back", mGuardianIdentityImages.get(1));
        // Produces the keys author_image, guarder_image, owner_image and agreement_image from the
        // slot URLs.
        for (int i = 0; i < IMAGE_TYPES.length; i++) {
            params.put(IMAGE_TYPES[i] + "_image", mImageUrls[i]);
        }
        showLoading();
        presenter.submit(params);
    }

    @Override
    public void onGuardianSubmitted() {
        hideLoading();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showError(Exception e) {
        hideLoading();
        // Errors other than ApiException only hide the loading view, with no message.
        if (e instanceof ApiException) {
            ToastUtil.show(context, ((ApiException) e).getDisplayMessage());
        }
    }

    @Override
    public void complete() {
        hideLoading();
    }
}
