/*
 * Compares the running app's package name, taken from BaseApp, exactly and case-sensitively with
 * MAIN_PACKAGE; each feature flag returns that comparison unchanged, so all five always agree.
 */
package com.ixneren.gluepudding.util;

import com.ixneren.gluepudding.core.BaseApp;

/**
 * 按安装包区分的功能开关：主包(完整版)开放支付、更新检查、广告、故事写作和第三方登录，
 * 其他包关闭这些功能
 */
public class PackageUtil {

    public static final String MAIN_PACKAGE = "com.col.shenqi";

    public static String getPackageName() {
        return BaseApp.getApp().getPackageName();
    }

    public static boolean isMainPackage() {
        // Calling equals on the constant returns false instead of throwing if the package name is
        // null.
        return MAIN_PACKAGE.equals(getPackageName());
    }

    public static boolean canPay() {
        return isMainPackage();
    }

    public static boolean needCheckUpdate() {
        return isMainPackage();
    }

    public static boolean showAd() {
        return isMainPackage();
    }

    public static boolean showStoryTab() {
        return isMainPackage();
    }

    public static boolean showThirdLoginEntrance() {
        return isMainPackage();
    }
}
