/*
 * Runs an action only when the network is up and a user is logged in, otherwise it shows a toast
 * or a login dialog.
 */
package com.lordalio.helper;

import android.content.Context;

import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.util.ToastUtil;

/**
 * 进入付费入口（如开通会员）前的检查：要有网络，要已登录，否则先提示或请用户登录
 */
public class AdGate {

    public static void runIfAllowed(Context context, Runnable action) {
        // Checks run in order: with no network, only the toast shows and login is not checked.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.show(context, "网络连接异常，请检查网络情况！");
        } else if (!AccountManager.getInstance().isLoggedIn()) {
            LoginDialogHelper.showLoginDialog(context);
        } else {
            action.run();
        }
    }
}
