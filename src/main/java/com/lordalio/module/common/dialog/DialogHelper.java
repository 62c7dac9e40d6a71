/*
 * Static shortcuts that show ready-made dialogs: a tip with a message and a "知道了" button, and a
 * permission prompt whose confirm button opens the permission page through PermissionRequester.
 */
package com.lordalio.module.common.dialog;

import android.content.Context;

import com.lordalio.module.campus.common.TipDialog;
import com.lordalio.util.PermissionRequester;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class DialogHelper {
	
	public static void showAlertDialog(Context context, String message) {
		TipDialog.Builder builder = new TipDialog.Builder(context);
		builder.setMessage(message);
		builder.setCancelButton("知道了", null);
		builder.create().show();		
	}

	public static void showPermissionDialog(Context context, String message){
		ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle("哎呀~缺少权限,无法使用");
		// ConfirmDialog dismisses itself after this listener returns; trackDialog reports the
		// click to analytics.
		builder.setConfirmButton("授予权限", (dialog, which) -> {
			PermissionRequester.jumpPermissionPage(context);
			SensorsDataAutoTrackHelper.trackDialog(dialog, which);
		});
		builder.setCancelButton("取消", null);
		builder.create().show();
	}

}
