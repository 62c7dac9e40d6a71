/*
 * Runs action immediately when logged in. Otherwise it opens AccountLoginActivity, and this code
 * never runs the action later.
 */
package com.lordalio.ad;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.toptechs.libaction.action.Action;

/**
 * 需要登录的操作：已登录时立即执行，未登录时打开登录页
 */
public class LoginHelper {

	public static void runIfLoggedIn(Context context, Action action) {
		if (AccountManager.getInstance().isLoggedIn()) {
			action.call();
		} else {
			context.startActivity(new Intent(context, AccountLoginActivity.class));
		}
	}
}
