/*
 * Lets the user supply front and back identity-card photos, each taken by camera or picked from
 * the gallery, then cropped and uploaded through the presenter. launch checks camera and storage
 * permissions before it starts the screen with any existing image paths as extras. Each image
 * passes through a chain of onActivityResult request codes: capture or pick, then crop, then
 * upload. onImageUploaded then swaps the stored path for the returned URL. The finish button and
 * the back key both end in onBackPressed, which posts both paths with the user type on EventBus.
 */
package com.lordalio.module.write.onlinesign;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.col.shenqi.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.ad.CameraHelper;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.onlinesign.UploadImageResult;
import com.lordalio.util.PermissionRequester;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.onlinesign.UploadImageMessage;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.write.onlinesign.view.UploadImageView;
import com.lordalio.module.write.onlinesign.presenter.UploadIdentityCardPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UploadIdentityCardActivity extends
		BaseActivity<UploadIdentityCardPresenter> implements UploadImageView {

	@BindView(R.id.iv_input_user_information_identity_front)
	ImageView mIvIdentityFront;
	@BindView(R.id.tv_intput_user_information_identity_front_hint)
	TextView mTvIntputUserInformationIdentityFrontHint;
	@BindView(R.id.iv_input_user_information_identity_front_sample)
	ImageView mIvInputUserInformationIdentityFrontSample;
	@BindView(R.id.iv_input_user_information_identity_back)
	ImageView mIvIdentityBack;
	@BindView(R.id.tv_intput_user_information_identity_back_hint)
	TextView mTvIntputUserInformationIdentityBackHint;
	@BindView(R.id.layout_input_user_information_identity_back)
	FrameLayout mLayoutInputUserInformationIdentityBack;
	@BindView(R.id.iv_input_user_information_identity_back_sample)
	ImageView mIvInputUserInformationIdentityBackSample;

	/**
	 * Front image path: the launch extra at first, replaced by the server URL after each upload;
	 * empty counts as not yet provided.
	 */
	private String mFrontImagePath;
	private String mBackImagePath;
	/**
	 * From the userType extra, -1 when absent; sent with every upload and in the closing message.
	 */
	private int mUserType;
	private String mLicenseId;

	/**
	 * Photo and crop output below Android N. From N on, CameraHelper.getCaptureFile() is used
	 * instead.
	 */
	private String mTempImagePath = StoragePaths.ROOT_DIR + "/identity.t";

	/**
	 * The context is cast to FragmentActivity, so it must be one. PermissionRequester is asked for
	 * camera and both storage permissions; a true result starts the screen with the four extras,
	 * and false shows a dialog combining the camera and storage permission texts.
	 */
	public static void launch(Context context, String licenseId, int userType,
			String imageFore, String imageBack) {
		PermissionRequester.request((FragmentActivity) context, new MyObserver<Boolean>() {
			@Override
			public void onNext(Boolean value) {
				if (value) {
					Intent intent = new Intent(context,
							UploadIdentityCardActivity.class);
					intent.putExtra("license_id",
							licenseId);
					intent.putExtra("userType", userType);
					intent.putExtra("imageFore", imageFore);
					intent.putExtra("imageBack", imageBack);
					context.startActivity(intent);
				} else {
					DialogHelper.showPermissionDialog(context,
							context.getResources().getString(R.string.no_camera_permission) + "\n" + context.getResources().getString(R.string.no_storage_permission));
				}
			}
		}, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	public static void launchWithoutImages(Context context, String licenseId,
			int userType) {
		// initData reads empty strings as no image, so both hint texts stay visible.
		launch(context, licenseId, userType, "", "");
	}

	@Override
	public void complete() {
		hideLoading();
	}

	@Override
	protected void initData() {

		// With both images present, this listener ends in onBackPressed, which is what posts the
		// collected paths.
		ClickUtil.setViewClickListener(toolbarRightTextView, click -> {
			// Front is checked first, so with both missing the toast asks for the front side.
			if (TextUtils.isEmpty(mFrontImagePath)
					|| TextUtils.isEmpty(mBackImagePath)) {
				if (TextUtils.isEmpty(mFrontImagePath)) {
					ToastUtil.show(context, "请上传证件正面照");
					return;
				} else if (TextUtils.isEmpty(mBackImagePath)) {
					ToastUtil.show(context, "请上传证件反面照");
					return;
				}
			}
			onBackPressed();
		});

		// The front side uses request codes 0 (camera) and 1 (gallery); the back side below uses
		// 10 and 11.
		ClickUtil.setViewClickListener(mIvIdentityFront, click -> showImageSourceDialog(0, 1));

		ClickUtil.setViewClickListener(mIvIdentityBack, click -> showImageSourceDialog(10, 11));

		if (!TextUtils.isEmpty(mFrontImagePath)) {
			mTvIntputUserInformationIdentityFrontHint
					.setVisibility(View.GONE);

			ImageUtil.setImage(context, mFrontImagePath, mIvIdentityFront);
		}

		if (!TextUtils.isEmpty(mBackImagePath)) {
			mTvIntputUserInformationIdentityBackHint
					.setVisibility(View.GONE);

			ImageUtil.setImage(context, mBackImagePath, mIvIdentityBack);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_upload_identity_card;
	}

	@Override
	protected void initViews() {
		// initData reads the paths set here to preload images, so this must run before it.
		mUserType = this.getIntent().getIntExtra("userType", -1);
		mLicenseId = this.getIntent().getStringExtra("license_id");
		mFrontImagePath = this.getIntent().getStringExtra("imageFore");
		mBackImagePath = this.getIntent().getStringExtra("imageBack");
	}

	@Override
	protected void initToolbar() {
		toolbarTitleView.setText("上传身份证");
		toolbarRightTextView.setText("完成");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every crop gets the same size array. Codes chain per side: camera 0 or gallery 1 both
		// lead to a crop with code 2, whose result uploads the front (index 0); 10, 11 and 12 do
		// the same for the back (index 1). Results other than RESULT_OK are ignored, so cancelling
		// leaves the paths unchanged.
		int[] size = new int[]{214, 135, 642, 405};
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 0:// 拍照后裁剪
					startCamera(2, size);
					break;
				case 1:
					// The picked image's URI is cropped into the temp path.
					Uri uri1 = data.getData();
					cropImage(uri1, 2, size);
					break;
				case 2:
					uploadImage(0, mUserType);
					break;
				case 10:
					startCamera(12, size);
					break;
				case 11:
					Uri uri2 = data.getData();
					cropImage(uri2, 12, size);
					break;
				case 12:
					showLoading();
					uploadImage(1, mUserType);
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// This also runs for the system back key, so the message is posted even when a path is
		// still empty; the list always holds front, then back.
		super.onBackPressed();

		ArrayList<String> mImagePaths = new ArrayList<String>();
		mImagePaths.add(mFrontImagePath);
		mImagePaths.add(mBackImagePath);

		EventBus.getDefault().post(new UploadImageMessage(mUserType, mImagePaths));
	}

	@Override
	public void showError(Exception e) {
		hideLoading();
	}

	@Override
	protected void applyReaderStyle(ActivityInjector injector) {
		injector.inject(this);
	}

	@Override
	public void onImageUploaded(UploadImageResult result, int index) {
		hideLoading();

		// Index 0 is the front; any other index is treated as the back.
		if (index == 0) {
			mFrontImagePath = result.data.url;

			mTvIntputUserInformationIdentityFrontHint
					.setVisibility(View.GONE);
		} else {
			mBackImagePath = result.data.url;

			mTvIntputUserInformationIdentityBackHint
					.setVisibility(View.GONE);
		}

		// Both sides are redrawn, not only the one just uploaded.
		ImageUtil.setImage(context, mBackImagePath, mIvIdentityBack, 0);
		ImageUtil.setImage(context, mFrontImagePath, mIvIdentityFront, 0);
	}

	private void uploadImage(int index1, int userType) {
		showLoading();

		// The file read here must be the one the camera or crop step wrote: the capture file from
		// Android N on, the temp path before.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			presenter.upload(index1, CameraHelper.getCaptureFile(), userType, mLicenseId);
		} else {
			presenter.upload(index1, new File(mTempImagePath), userType, mLicenseId);
		}
	}

	private void showImageSourceDialog(final int cameraCode, final int galleryCode) {

		// Clears the previous capture before a new source is chosen.
		CameraHelper.clearTempFile();
		List<ActionSheetItem> menuItems = new ArrayList<ActionSheetItem>();

		menuItems.add(new ActionSheetItem(0, "添加/变更图片", "#999999"));
		menuItems.add(new ActionSheetItem(0, "拍照", "#424242"));
		menuItems.add(new ActionSheetItem(0, "从相册获取", "#424242"));

		ActionMenuPopup dialog = new ActionMenuPopup(this, menuItems);
		dialog.setItemClickListener(position -> {
			// Position 0 is the grey title row and does nothing; 1 opens the camera, 2 the
			// gallery. Both need external storage, else a toast is shown.
			if (DeviceUtil.isExistSDCard()) {
				if (position == 0) {

				} else if (position == 1) {
					CameraHelper.takePhoto(UploadIdentityCardActivity.this, CameraHelper.getCaptureFile(), mTempImagePath, cameraCode);
				} else if (position == 2) {
					Intent intent;
					try {
						intent = new Intent();
						//设置为image/*，更改选择图片的类型
						intent.setType("image/*");
						// Below KitKat an openable GET_CONTENT request is used, otherwise PICK; if
						// building or starting either throws, a plain GET_CONTENT request is sent
						// with the same code.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setAction(Intent.ACTION_GET_CONTENT);
						} else {
							intent.setAction(Intent.ACTION_PICK);
						}
						startActivityForResult(intent, galleryCode);
					} catch (Exception e) {
						intent = new Intent();
						intent.setAction(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						startActivityForResult(intent, galleryCode);
					}
				}
			} else {
				ToastUtil.show(context, "扩展卡不可用!");
			}
		});
		dialog.showAtBottom(getWindow().getDecorView());
	}

	private void startCamera(int requestCode, int[] size) {
		Uri imageUri;
		// From Android N on, the capture file is wrapped in a content URI through the app's
		// FileProvider authority, since file URIs cannot be handed to other apps there; earlier
		// versions use a file URI for the temp path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			imageUri = FileProvider.getUriForFile(UploadIdentityCardActivity.this, "com.col.shenqi.ImgProvider", CameraHelper.getCaptureFile());
		} else {
			imageUri = Uri.fromFile(new File(mTempImagePath));
		}
		CameraHelper.cropImage(UploadIdentityCardActivity.this, imageUri, requestCode, size);
	}

	/**
	 * Gallery images are cropped with the temp path as the target, unlike startCamera, which
	 * passes no target path.
	 */
	private void cropImage(Uri uri1, int requestCode, int[] size) {
		CameraHelper.cropImage(UploadIdentityCardActivity.this, uri1, mTempImagePath, requestCode, size);
	}
}
