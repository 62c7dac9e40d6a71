/*
 * Shows one ad as a themed strip at the bottom of the reader. The constructor inflates the strip
 * layout into this frame and binds its child views through ButterKnife, so the bound fields must
 * exist before applyTheme or setAdProxy run. applyTheme colours a given root and the texts from
 * the stored reader scene mode. setAdProxy fills the strip from an ad proxy.
 */
package com.lordalio.module.reader.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.config.ActionDispatcher;

public class ReadBookAdView extends FrameLayout {
    @BindView(R.id.view_ad_bottom_root)
    ViewGroup mVRoot;

    @BindView(R.id.view_ad_bottom_image)
    ImageView mIvAdImage;
    @BindView(R.id.tv_view_ad_bottom_title)
    TextView mTvAdTitle;
    @BindView(R.id.tv_view_ad_bottom_description)
    TextView mTvAdDescription;
    @BindView(R.id.tv_view_ad_bottom_ad_from)
    TextView mTvAdFrom;
    @BindView(R.id.tv_bottom_ad_view_auction)
    TextView mTvAdAction;

    public ReadBookAdView(Context context) {
        this(context, null);
    }

    public ReadBookAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadBookAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the parent attaches the layout's views as children, which the bind call
        // below needs in order to find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_reader_bottom_ad, this);
        ButterKnife.bind(this);
    }

    public void applyTheme(View root) {
        // Scene modes 69633..69637: white, black, yellow, green, pink
        int readerSceneMode = AppSharedPrefs.getInstance().getReaderSceneMode(69633);
        // Modes outside the listed five keep the blue background; for example, mode 69636 picks
        // bg_read_green.
        int bgResId = R.drawable.bg_read_blue;
        switch (readerSceneMode) {
            case 69633:
                bgResId = R.drawable.bg_read_white;
                break;
            case 69634:
                bgResId = R.drawable.bg_read_black;
                break;
            case 69635:
                bgResId = R.drawable.bg_read_yellow;
                break;
            case 69636:
                bgResId = R.drawable.bg_read_green;
                break;
            case 69637:
                bgResId = R.drawable.bg_read_pink;
                break;
            default:
                break;
        }
        // From API 26 the root gets a plain colour from ActionDispatcher, and the drawable chosen
        // above goes unused; older versions use that drawable.
        if (Build.VERSION.SDK_INT >= 26) {
            root.setBackgroundColor(ActionDispatcher.getInstance().getBackgroundColor());
        } else {
            root.setBackgroundResource(bgResId);
        }
        // Mode 69634 turns all three texts semi-transparent white. Other modes give the title the
        // dispatcher colour and the other two semi-transparent black, with the source label (alpha
        // b3) more opaque than the description (alpha 99).
        if (readerSceneMode == 69634) {
            mTvAdTitle.setTextColor(0x99ffffff);
            mTvAdDescription.setTextColor(0x99ffffff);
            mTvAdFrom.setTextColor(0xb3ffffff);
        } else {
            mTvAdTitle.setTextColor(ActionDispatcher.getInstance().getTitleTextColor());
            mTvAdDescription.setTextColor(0x99000000);
            mTvAdFrom.setTextColor(0xb3000000);
        }
    }

    /**
     * The proxy binds the root even when it has no ad. In that case the method returns and leaves
     * the earlier texts, image and size as they were.
     */
    public synchronized void setAdProxy(ADProxy adProxy) {
        adProxy.bindADView(mVRoot);
        ADData ad = adProxy.getAD();
        if (ad == null) {
            return;
        }
        ImageLoadUtil.displayImage(mIvAdImage, adProxy.getAD().getImage(), R.drawable.nocover320_200);

        // Width becomes the first entry of the screen size, and height becomes 60 dp converted to
        // pixels.
        ViewGroup.LayoutParams p = mVRoot.getLayoutParams();
        p.width = DisplayUtil.getScreenSize(getContext())[0];
        p.height = DisplayUtil.dip2px(getContext(), 60.0F);
        mVRoot.setLayoutParams(p);
        mTvAdDescription.setText(ad.getDesc());
        mTvAdTitle.setText(ad.getTitle());
        // Repeats applyTheme's title colour outside mode 69634, so a freshly filled title matches
        // the current theme.
        if (AppSharedPrefs.getInstance().getReaderSceneMode(69633) != 69634) {
            mTvAdTitle.setTextColor(ActionDispatcher.getInstance().getTitleTextColor());
        }
        boolean isDownload = ad.isApp();
        mTvAdAction.setText(isDownload ? "立刻下载" : "查看详情");
        mTvAdAction.setVisibility(View.VISIBLE);
        // The CHANNEL_TOUTIAO channel gets its own source label, and every other channel shows a
        // generic ad label.
        if (adProxy.getParamers().channel.equals("CHANNEL_TOUTIAO")) {
            mTvAdFrom.setText("穿山甲广告");
        } else {
            mTvAdFrom.setText("广告");
        }
    }
}
