/*
 * Sizes a view's layout params from a fraction of the screen width, with the height taken from a
 * drawable's aspect ratio or from a given one, and drives the soft keyboard through the
 * InputMethodManager system service. Every sizing overload ends in setSize. setSize writes into
 * the view's existing layout params, or creates plain ViewGroup.LayoutParams when the view has
 * none. The keyboard helpers all fetch the manager through getInputMethodManager.
 */
package com.ixneren.gluepudding.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

/**
 * View相关：图片尺寸、软键盘
 */
public class ViewUtil {

    /**
     * 宽为屏幕宽的widthRatio倍，高按视图当前图片(或背景)的宽高比，没有图片时与宽相等
     */
    public static void setImageSize(Context context, View view, double widthRatio) {
        setImageSize(context, view, widthRatio, 0);
    }

    /**
     * 同上，宽再减去marginDp
     */
    public static void setImageSize(Context context, View view, double widthRatio, int marginDp) {
        // Width is index 0 of DisplayUtil.getScreenSize scaled by widthRatio and truncated, minus
        // the pixel value DisplayUtil.dip2px gives for marginDp.
        int width = (int) (DisplayUtil.getScreenSize(context)[0] * widthRatio) - DisplayUtil.dip2px(context, marginDp);
        // An ImageView's own drawable is used first; the background is the fallback when that is
        // null or the view is not an ImageView.
        Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        if (drawable == null) {
            drawable = view.getBackground();
        }
        int height = width;
        // A drawable with no intrinsic size, such as a plain color, keeps the square height.
        // Otherwise integer math applies: width 540 with a 400x300 drawable gives 540*300/400 =
        // 405.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        }
        setSize(view, width, height);
    }

    /**
     * 宽为屏幕宽的widthRatio倍，高按图片的宽高(imageWidth x imageHeight)等比
     */
    public static void setImageSize(Context context, View view, double imageWidth, double imageHeight, double widthRatio) {
        int width = (int) (DisplayUtil.getScreenSize(context)[0] * widthRatio);
        // The aspect ratio is applied in double math before truncation: screen width 1080, ratio
        // 0.5 and image 800x600 give width 540 and height 405.
        setSize(view, width, (int) (width * imageHeight / imageWidth));
    }

    private static void setSize(View view, int width, int height) {
        // Writing the params back with setLayoutParams requests a new layout, so the changed width
        // and height take effect.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = getInputMethodManager(view.getContext());
        // Flags 0 put no condition on hiding, so the keyboard is hidden however it was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(View view) {
        // Focus is requested first because the input method shows only for the focused view.
        view.requestFocus();
        InputMethodManager imm = getInputMethodManager(view.getContext());
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 软键盘是否弹出：窗口可见区域比根视图矮出屏幕高度的1/4以上
     */
    public static boolean isSoftShowing(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int screenHeight = decor.getHeight();
        // A decor height of 0 means the window is not laid out yet, so this answers false instead
        // of treating the whole window as covered.
        if (screenHeight == 0) {
            return false;
        }
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        // With a decor 2000 tall, a visible frame ending at 1200 leaves 800 > 500, so the keyboard
        // counts as showing; a frame ending at 1900 leaves 100, so it does not.
        return screenHeight - rect.bottom > screenHeight / 4;
    }

    public static void toggelSoftInput(Activity activity) {
        InputMethodManager imm = getInputMethodManager(activity);
        // HIDE_NOT_ALWAYS means a keyboard shown with SHOW_FORCED is not hidden by this toggle.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void toggelSoftInputFromWindow(View view) {
        view.requestFocus();
        InputMethodManager imm = getInputMethodManager(view.getContext());
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, so toggelSoftInput's
        // HIDE_NOT_ALWAYS will not close it.
        imm.toggleSoftInputFromWindow(view.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
