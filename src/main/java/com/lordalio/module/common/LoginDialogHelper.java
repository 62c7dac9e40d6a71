/*
 * Static helpers that show ConfirmDialog prompts. The login and recharge prompts open their
 * screens by class name on confirm, and their cancel only closes the dialog. The mobile-network
 * prompt maps its two buttons to fixed which codes before calling the caller's listener.
 */
package com.lordalio.module.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lordalio.module.common.dialog.ConfirmDialog;

/**
 * 需要用户确认的常用对话框：去登录、去充值、移动网络下离线下载
 */
public class LoginDialogHelper {
    // 按类名打开界面，本类不依赖各界面的代码
    private static final String LOGIN = "com.lordalio.module.user.account.AccountLoginActivity";
    /**
     * These names must match declared activities exactly, and a mismatch only shows up when the
     * button is pressed.
     */
    private static final String RECHARGE = "com.lordalio.module.user.coin.UserCoinPortletActivity";
    /** 移动网络对话框中"继续"传给监听器的 which */
    private static final int WHICH_CONTINUE = 2;
    /** 移动网络对话框中"取消"传给监听器的 which */
    private static final int WHICH_CANCEL = 1;

    public static void showLoginDialog(Context context) {
        showLoginDialog(context, "登录后才能继续操作哦");
    }

    public static void showLoginDialog(final Context context, String message) {
        new ConfirmDialog.Builder(context)
                .setMessage(message)
                .setCancelButton("取消", null)
                .setConfirmButton("去登录", (dialog, which) ->
                        context.startActivity(new Intent().setClassName(context, LOGIN)))
                .create().show();
    }

    public static void showRechargeDialog(final Context context, int lackCoins) {
        new ConfirmDialog.Builder(context)
                .setMessage(String.format("金币余额不足，还差%d金币", lackCoins))
                .setCancelButton("取消", null)
                .setConfirmButton("去充值", (dialog, which) ->
                        context.startActivity(new Intent().setClassName(context, RECHARGE)))
                .create().show();
    }

    /**
     * 继续时以 which == 2 回调，取消时以 which == 1 回调
     */
    public static void showMobileNetworkDialog(Context context, final DialogInterface.OnClickListener listener) {
        new ConfirmDialog.Builder(context)
                .setMessage("当前不是WiFi网络，离线下载会消耗较多流量，是否继续？")
                .setCancelButton("取消", (dialog, which) -> listener.onClick(dialog, WHICH_CANCEL))
                .setConfirmButton("继续下载", (dialog, which) -> listener.onClick(dialog, WHICH_CONTINUE))
                .create().show();
    }
}
