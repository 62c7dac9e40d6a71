/*
 * Offers a bottom action sheet for setting a literature club logo, then hands off to the camera or
 * the system image picker. showPicker builds three items whose positions become the click type: 0
 * is a title with no action, 1 launches the camera writing to LOGO_PATH, and 2 opens a gallery or
 * document picker. The request codes it uses (0 for the camera, 3 or 1 for the picker) are the
 * ones LiteratureClubLogoView.handleActivityResult turns into a crop and a logo refresh, so the
 * hosting activity's results must reach that method. The context must be an Activity, since every
 * launch casts it.
 */
package com.lordalio.module.campus.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.lordalio.ad.CameraHelper;
import com.lordalio.config.StoragePaths;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文学社LOGO选择器.
 */
public class ClubLogoPicker {
	/**文学社LOGO路径*/
	public static final String LOGO_PATH=StoragePaths.ROOT_DIR+"/club_logo.jpg";
	private Context context;
	
	public ClubLogoPicker(Context context) {
		this.context=context;
	}
	public void showPicker(View parent) {
    	CameraHelper.prepare();
    	List<ActionSheetItem> menuItems = new ArrayList<ActionSheetItem>();
		// The grey first entry acts as the sheet's title; its index 0 maps to the empty case
		// below.
		menuItems.add(new ActionSheetItem(0, "设置社团头像", "#999999"));
		menuItems.add(new ActionSheetItem(0, "拍照", "#424242"));
		menuItems.add(new ActionSheetItem(0, "从相册获取", "#424242"));
		
		ActionMenuPopup actionSheetDialog = new ActionMenuPopup(context,menuItems);
		actionSheetDialog.setItemClickListener(new ActionMenuPopup.OnItemClickListener() {
			@Override
			public void onClick(int type) {
				// Both actions are refused with a toast when no external storage card is present,
				// since the logo file lives under StoragePaths.ROOT_DIR.
				if (DeviceUtil.isExistSDCard()) {
					switch (type) {
					case 0:
						break;
					case 1:// 拍照
						// Request code 0 tells handleActivityResult to crop the file at LOGO_PATH.
						CameraHelper.takePhoto(((Activity) context),
								CameraHelper.getCaptureFile(),LOGO_PATH,
								0);
						break;
					case 2:// 从相册获取或者文档中获取
						try {
							Intent imageGallery = new Intent();
							imageGallery.setType("image/*");
							// 检测版本
							if (Build.VERSION.SDK_INT >= 19) {
								// From API 19 ACTION_PICK is used with request code 3; older
								// versions use an openable ACTION_GET_CONTENT with code 1, and
								// both codes lead to the same crop step.
								imageGallery.setAction(Intent.ACTION_PICK);
								((Activity) context).startActivityForResult(
										imageGallery,
										3);
							} else {
								imageGallery.addCategory(Intent.CATEGORY_OPENABLE);
								imageGallery.setAction(Intent.ACTION_GET_CONTENT);
								((Activity) context).startActivityForResult(
										imageGallery,
										1);
							}
						}
						catch (Exception e) {
							// If building or starting the intent throws, a plain
							// ACTION_GET_CONTENT request with code 1 is tried instead.
							Intent imageGallery = new Intent();
							imageGallery.setAction(Intent.ACTION_GET_CONTENT);
							imageGallery.setType("image/*");
							((Activity) context).startActivityForResult(
									imageGallery,
									1);
						}
						break;
					}
				} else {
					ToastUtil.show(context, "扩展卡不可用!");
				}
			}
		});
		actionSheetDialog.showAtBottom(parent);
    }
}
