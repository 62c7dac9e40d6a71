/*
 * Runs action synchronously when the account is logged in. Otherwise it only shows the login
 * dialog, and nothing here runs the action after login.
 */
package com.lordalio.ad;

import android.content.Context;

import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.LoginDialogHelper;

/**
 * 需要登录的操作：已登录时执行，否则提示登录
 */
public class LoginGuard {

	public static void runIfLoggedIn(Context context, Runnable action) {
		if (AccountManager.getInstance().isLoggedIn()) {
			action.run();
		} else {
			LoginDialogHelper.showLoginDialog(context);
		}
	}
}
