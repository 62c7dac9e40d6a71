package com.lordalio.module.share;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.sharekit.ShareClient;

/**
 * 一排分享按钮：微信好友、朋友圈、短信、复制链接
 */
public class ShareView extends LinearLayout {

    private static final String[] TITLES = {"微信好友", "朋友圈", "短信", "复制链接"};

    private ShareContent2 shareContext;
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
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setmode(69633);
    }

    public void setShareContext(ShareContent2 shareContext) {
        this.shareContext = shareContext;
    }

    /** 夜间主题（69634）用浅色文字 */
    public void setmode(int themeMode) {
        for (TextView button : buttons) {
            button.setTextColor(themeMode == 69634 ? Color.LTGRAY : Color.DKGRAY);
        }
    }

    private void share(int which) {
        ShareClient client = ShareClient.getInstance();
        if (shareContext == null || client == null) {
            return;
        }
        String title = shareContext.getTitle();
        String summary = shareContext.getSummary();
        String url = shareContext.getShareUrl();
        switch (which) {
            case 0:
            case 1:
                client.share_wx(which == 1, title, summary, url, shareContext.getCoverUrl(),
                        shareContext.getDefaultImagePath(), null, true);
                break;
            case 2:
                client.share_sms(title, url);
                break;
            default:
                client.share_copy(url);
                break;
        }
    }
}
