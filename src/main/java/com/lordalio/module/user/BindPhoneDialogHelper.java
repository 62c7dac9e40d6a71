/*
 * Shows a confirm dialog saying a phone number must be bound before posting. Confirming starts
 * AccountMobileRegisterActivity from the given context with EXTRA_TYPE set to 1. The cancel button
 * has no listener of its own.
 */
package com.lordalio.module.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.user.account.AccountMobileRegisterActivity;

/**
 * 发言前需要绑定手机号的提示，确认后进入绑定手机页
 */
public class BindPhoneDialogHelper {

	/**
	 * The context must be able to show a dialog, and the confirm listener keeps it for the later
	 * startActivity.
	 */
	public static void showUserBindPhoneDialog(final Context context) {
		ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
		builder.setMessage("根据国家相关规定，发言前需要先绑定手机号");
		builder.setConfirmButton("去绑定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, AccountMobileRegisterActivity.class);
				intent.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 1);
				context.startActivity(intent);
			}
		});
		builder.setCancelButton("取消", null);
		builder.create().show();
	}
}
