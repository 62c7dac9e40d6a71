/*
 * A horizontal row of four equally wide text buttons whose taps share the content given to
 * setShareContent. The first two buttons start WXEntryActivity with a Bundle built by shareData.
 * The other two go through ShareClient to send an SMS or copy the link. Taps do nothing until
 * content has been set, and setmode recolours every button for the theme.
 */
package com.lordalio.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.sharekit.ShareClient;
import com.lordalio.wxapi.WXEntryActivity;

/**
 * 一排分享按钮：微信好友、朋友圈、短信、复制链接
 */
public class ShareView extends LinearLayout {

    /**
     * The index of each title is the which value that share() branches on, so reordering this
     * array changes what each button does.
     */
    private static final String[] TITLES = {"微信好友", "朋友圈", "短信", "复制链接"};

    private ShareContent2 shareContent;
    private final TextView[] buttons = new TextView[TITLES.length];

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TITLES.length; i++) {
            final int which = i;
            TextView button = new TextView(context);
            button.setText(TITLES[i]);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(which);
                }
            });
            buttons[i] = button;
            // Width 0 with weight 1 splits the row evenly among the buttons.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Any value other than 69634 gives dark gray text, so the buttons start in the day
        // colours.
        setmode(69633);
    }

    public void setShareContent(ShareContent2 shareContent) {
        this.shareContent = shareContent;
    }

    /** 夜间主题（69634）用浅色文字 */
    public void setmode(int themeMode) {
        for (TextView button : buttons) {
            button.setTextColor(themeMode == 69634 ? Color.LTGRAY : Color.DKGRAY);
        }
    }

    private void share(int which) {
        if (shareContent == null) {
            return;
        }
        // Only indices 0 and 1 reach WXEntryActivity, with the Bundle under the extra key
        // sharedata. The method then returns, so the client path below never runs for them.
        if (which < 2) {
            // 微信好友（262）、朋友圈（261）由WXEntryActivity分享，分享成功后由它上报分享记录
            getContext().startActivity(new Intent(getContext(), WXEntryActivity.class).putExtra("sharedata",
                    shareData(shareContent, which == 1 ? 261 : 262, shareContent.getDefaultImagePath())));
            return;
        }
        // 短信、复制链接由分享客户端在当前页面上发起
        if (getContext() instanceof Activity) {
            // The helper is built only when the view is hosted in an Activity; the client is
            // fetched afterwards either way.
            new ShareHelper((Activity) getContext());
        }
        ShareClient client = ShareClient.getInstance();
        // getInstance may return null, in which case the tap has no effect.
        if (client == null) {
            return;
        }
        String title = shareContent.getTitle();
        String url = shareContent.getShareUrl();
        switch (which) {
            case 2:
                client.share_sms(title, url);
                break;
            // Index 3, the last button, copies only the link; the SMS case also sends the title.
            default:
                client.share_copy(url);
                break;
        }
    }

    /**
     * WXEntryActivity的分享数据（sharedata）：share_type是分享到哪里（262微信好友、261朋友圈、259QQ好友、
     * 257新浪微博），share_position是内容的getShareType()
     */
    static Bundle shareData(ShareContent2 content, int shareType, String imageLocalPath) {
        // The local image path is a parameter rather than read from content, so the caller picks
        // the image; share() passes getDefaultImagePath(). Every other value except share_type
        // comes straight from content.
        Bundle data = new Bundle();
        data.putInt("share_type", shareType);
        data.putInt("share_position", content.getShareType());
        data.putString("share_title", content.getTitle());
        data.putString("share_content", content.getSummary());
        data.putString("shareurl", content.getShareUrl());
        data.putString("imageurl", content.getCoverUrl());
        data.putString("imagelocalpath", imageLocalPath);
        data.putString("bookid", content.getBookId());
        data.putString("bookname", content.getBookName());
        data.putString("bookTag", content.getTag());
        data.putString("chapterid", content.getChapterId());
        data.putString("chapterName", content.getChapterTitle());
        return data;
    }
}
