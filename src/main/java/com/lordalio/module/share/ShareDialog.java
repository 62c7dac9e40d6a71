/*
 * Builds the share panel in code as a full-width popup. The top row is a ShareView that receives
 * the same content. The buttons in the second row start WXEntryActivity with share data from
 * ShareView.shareData and then close the popup. setTheme changes the colours, and setImageShare
 * chooses which local image path is sent.
 */
package com.lordalio.module.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordalio.wxapi.WXEntryActivity;

/**
 * 底部分享面板：第一行微信好友、朋友圈、短信、复制链接（ShareView），第二行 QQ 好友、新浪微博
 * （附加选项，可隐藏），最后是取消。图片分享时分享 getImagePath() 的本地图片。
 */
public class ShareDialog {
    /** 面板关闭时回调 */
    public interface DismissListener {
        void onDismiss();
    }

    private final PopupWindow window;
    private final ShareContent2 content;
    private final ShareView shareView;
    private final LinearLayout extraOptions;
    private final LinearLayout root;
    /**
     * False by default, so the default image path is sent until setImageShare(true) is called.
     */
    private boolean imageShare;

    public ShareDialog(Context context, ShareContent2 content) {
        this(context, content, true);
    }

    public ShareDialog(Context context, ShareContent2 content, boolean extraOptionsVisible) {
        window = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.content = content;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        shareView = new ShareView(context);
        // ShareView is given the content before it is added, so its own buttons share the same
        // data.
        shareView.setShareContent(content);
        root.addView(shareView, row());
        extraOptions = new LinearLayout(context);
        extraOptions.addView(button(context, "QQ好友", 0), cell());
        extraOptions.addView(button(context, "新浪微博", 1), cell());
        root.addView(extraOptions, row());
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel, row());
        window.setContentView(root);
        // Any value other than 69634 gives the white background, so the panel starts out light.
        setTheme(69633);
        setExtraOptionsVisible(extraOptionsVisible);
        // A focusable popup that accepts outside touches and has a background drawable closes when
        // the user taps outside it; the transparent drawable adds no visible frame.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    public void setHeight(int height) {
        window.setHeight(height);
    }

    public void update() {
        window.update();
    }

    public void setDismissListener(final DismissListener listener) {
        // Also called when the popup closes through an outside tap or the back key, not only
        // through dismiss.
        window.setOnDismissListener(listener::onDismiss);
    }

    public void setExtraOptionsVisible(boolean visible) {
        // GONE removes the row from the layout, so the panel shrinks instead of leaving a gap.
        extraOptions.setVisibility(visible ? LinearLayout.VISIBLE : LinearLayout.GONE);
    }

    /**
     * 只分享图片（getImagePath()）
     */
    public void setImageShare(boolean imageShare) {
        this.imageShare = imageShare;
    }

    /**
     * 阅读器场景：夜间（69634）深色底，其他白底
     */
    public void setTheme(int sceneMode) {
        root.setBackgroundColor(sceneMode == 69634 ? Color.rgb(0x33, 0x33, 0x33) : Color.WHITE);
        // The mode is passed on to ShareView so that both rows match.
        shareView.setmode(sceneMode);
    }

    private TextView button(Context context, String text, final int which) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        // which is 0 for QQ and 1 for Weibo, fixed when the constructor creates the buttons.
        button.setOnClickListener(v -> share(which));
        return button;
    }

    /**
     * QQ好友（259）、新浪微博（257）由WXEntryActivity分享，分享成功后由它上报分享记录
     */
    private void share(int which) {
        Context context = root.getContext();
        String image = imageShare ? content.getImagePath() : content.getDefaultImagePath();
        // Example: tapping the second button with image sharing on sends type 257 and the value of
        // getImagePath().
        context.startActivity(new Intent(context, WXEntryActivity.class)
                .putExtra("sharedata", ShareView.shareData(content, which == 0 ? 259 : 257, image)));
        // The panel closes right after the activity starts, whether or not the share later
        // succeeds.
        dismiss();
    }

    private static LinearLayout.LayoutParams row() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static LinearLayout.LayoutParams cell() {
        // A zero width with weight 1 splits the row evenly between the buttons.
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }
}
