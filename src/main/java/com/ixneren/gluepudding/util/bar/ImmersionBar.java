/*
 * Builds status bar appearance. with creates one instance per activity, and the setters record
 * transparency, a color resource and dark icons. init then applies all of them to the window in
 * one pass. Nothing reaches the window before init, and destroy drops the activity so that a later
 * init does nothing.
 */
package com.ixneren.gluepudding.util.bar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：颜色、透明(内容延伸到状态栏下)和深色字体。设置后调用 init 生效。
 */
public class ImmersionBar {

    private Activity activity;
    private boolean transparent;
    private int colorRes;
    private boolean darkFont;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar transparentStatusBar() {
        transparent = true;
        return this;
    }

    /**
     * @param colorRes 颜色资源
     */
    public ImmersionBar statusBarColor(int colorRes) {
        this.colorRes = colorRes;
        // Picking a color cancels an earlier transparentStatusBar, so whichever of the two is
        // called last wins.
        transparent = false;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Translucent status is cleared and system bar backgrounds are enabled; without both,
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The flags are built from scratch and replace all earlier system UI visibility flags, so
        // each init reflects only the current settings.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (transparent) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // insets from shifting as bars change.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // colorRes 0, the value when no color was set, gives a transparent bar, but content is
            // not extended beneath it.
            window.setStatusBarColor(colorRes == 0 ? Color.TRANSPARENT : ContextCompat.getColor(activity, colorRes));
        }
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public void destroy() {
        activity = null;
    }

    public static int getStatusBarHeight(Context context) {
        // The platform dimension is looked up by name, and 0 is returned when the resource is
        // absent.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
