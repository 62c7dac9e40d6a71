/*
 * Changes the user's avatar through a chain of activity requests. showPickDialog starts the camera
 * (1537) or a gallery pick (1538), cropImage starts the crop (1540), and uploadAvatar sends the
 * result. The results of those requests are handled outside this class, which calls cropImage and
 * then uploadAvatar. After a successful upload the refreshed account is saved and an event is
 * posted.
 */
package com.lordalio.module.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.ad.CameraHelper;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.message.user.UserProfileUpdatedMessage;
import com.lordalio.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 更换头像：拍照（请求码1537）或从相册选（1538），裁剪（1540）后上传。
 * 请求的结果由AccountHeadView.onActivityResult处理
 */
public class AvatarPicker {
	/** 拍照与裁剪结果的图片路径 */
	public static String avatarPath = StoragePaths.ROOT_DIR + "/avatar.t";
	/**
	 * Cast to Activity whenever a request is started, so it must be an Activity for showPickDialog
	 * and cropImage.
	 */
	private final Context context;

	public AvatarPicker(Context context) {
		this.context = context;
	}

	public void showPickDialog(View anchor) {
		new AlertDialog.Builder(context)
				.setTitle("更换头像")
				.setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Activity activity = (Activity) context;
						// which 0 is the first item, 拍照. Any other index opens the gallery with an
						// image type filter.
						if (which == 0) {
							CameraHelper.takePhoto(activity, CameraHelper.getCaptureFile(), avatarPath, 1537);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType("image/*");
							activity.startActivityForResult(intent, 1538);
						}
					}
				}).show();
	}

	/** 裁剪选中的图片为180x180 */
	public void cropImage(Uri uri) {
		CameraHelper.cropImage((Activity) context, uri, 1540, new int[]{1, 1, 180, 180});
	}

	public void uploadAvatar(final String path) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// After the upload the account is fetched again so the saved copy carries the
					// new avatar. A null fetch leaves the stored account as it was.
					AccountManager.getInstance().updateAvatar(path);
					Account account = AccountManager.getInstance().fetchAccount();
					if (account != null) {
						AccountManager.getInstance().saveAccount(account);
					}
					// A null return means success, and onPostExecute treats any non-null string as
					// the error to show.
					return null;
				} catch (ErrorMsgException e) {
					return e.getErrorMsg() == null ? "头像上传失败" : e.getErrorMsg();
				}
			}

			@Override
			protected void onPostExecute(String error) {
				if (error == null) {
					ToastUtil.show(context, "头像已更新");
					// Posted only on success, after the account has been saved, so listeners read
					// the updated profile.
					EventBus.getDefault().post(new UserProfileUpdatedMessage());
				} else {
					ToastUtil.show(context, error);
				}
			}
		}.execute();
	}
}
