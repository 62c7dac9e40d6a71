/*
 * Takes a one-time snapshot of the reader's sizes and colors, from the display metrics, fixed dp
 * sizes and stored preferences. All of it is computed in the constructor. The getters only return
 * the captured fields, so a preference changed later shows up only in a new instance. The two
 * setters are the exceptions. Colors come from one of six resource sets, picked by the stored
 * scene mode. Whether images are shown comes from the show-image preference and, in Wi-Fi-only
 * mode, from the network state at construction time.
 */
package com.lordalio.application.config;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.network.NetworkManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.reader.ReaderStyleConfig;

/**
 * 阅读器样式
 */
public class ReaderLayoutStyle implements ReaderStyleConfig{

    private Context context;
    /**
     * Width in pixels, read once from the display metrics in the constructor.
     */
    private int screenWidth;

    /**
     * Replaceable at any time through setAuthorNoteText.
     */
    private String authorNoteText = "\u4f5c\u8005\u6709\u8bdd\u8bf4:";
    private int headerIconSize;
    private int titleSpacing;
    private int footerIconSize;
    private int smallSpacing;
    private int lineSpacing;
    private int contentPaddingTop;
    private int contentPaddingBottom;
    /**
     * The 1.0f default is always overwritten by the display density in the constructor.
     */
    private float density = 1.0f;

    private int iconWidth;
    private int iconHeight;
    private int itemSpacing;
    private int horizontalPadding;
    private int verticalPadding;
    private int dividerHeight;
    private int maxItemCount;

    private int backgroundColor;
    private int textColor;
    private int tailColor;
    private int topBottomExtraTextColor;
    private int titleColor;

    private boolean imageEnabled;
    /**
     * A value of 0 means the default picture has not been looked up yet. loadDefaultPicBounds
     * checks it so the decode runs at most once per instance.
     */
    private int defaultPicRes = 0;
    private boolean showImages;

    public ReaderLayoutStyle(Context context) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        density = dm.density;

        AppSharedPrefs prefs = AppSharedPrefs.getInstance();

        // DisplayUtil.dip2px converts dp to pixels for the current screen. On a density-2.0
        // screen, for example, 36 dp would give 72 px.
        iconWidth = DisplayUtil.dip2px(context, 36);
        iconHeight = DisplayUtil.dip2px(context, 36);
        itemSpacing = DisplayUtil.dip2px(context, 8);
        horizontalPadding = DisplayUtil.dip2px(context, 12);
        verticalPadding = DisplayUtil.dip2px(context, 12);
        dividerHeight = DisplayUtil.dip2px(context, 18);
        // A fixed count, not converted from dp like the sizes around it.
        maxItemCount = 1000;

        headerIconSize = DisplayUtil.dip2px(context, 25);
        footerIconSize = DisplayUtil.dip2px(context, 25);
        smallSpacing = DisplayUtil.dip2px(context, 6);
        lineSpacing = DisplayUtil.dip2px(context, 10);

        // The stored line gap becomes the title spacing. With the default TEXTMODE_0 (12) this is
        // 12 dp.
        titleSpacing = DisplayUtil.dip2px(context, prefs.getReadLineGap(AppConstants.TEXTMODE_0));
        // lineSpacing is assigned again here from the font-size preference and replaces the 10 dp
        // set above. The stored font size also drives both content paddings. With the default 20,
        // the results are lineSpacing 20 dp, top padding 22 dp (font size + 2) and bottom padding
        // 20 dp.
        lineSpacing = DisplayUtil.dip2px(context, prefs.getFontSize(AppConstants.TEXTMODE_4));
        contentPaddingTop = DisplayUtil.dip2px(context, prefs.getFontSize(AppConstants.TEXTMODE_4) + 2);
        contentPaddingBottom = DisplayUtil.dip2px(context, prefs.getFontSize(AppConstants.TEXTMODE_4));


        // 阅读场景：69633白天 69635黄 69636绿 69634夜间 69637粉 69638蓝
        int sceneMode = prefs.getReaderSceneMode(69633);
        // 69633 is passed as the default scene mode. A stored mode that matches none of the six
        // branches leaves all five color fields at 0.
        if(sceneMode == 69633) {
            backgroundColor = context.getResources().getColor(R.color.reader_sence_day_bg_color);
            textColor = context.getResources().getColor(R.color.reader_sence_day_text_color);
            titleColor = context.getResources().getColor(R.color.reader_sence_day_title_color);
            tailColor = context.getResources().getColor(R.color.reader_sence_day_tail_color);
            topBottomExtraTextColor = context.getResources().getColor(R.color.reader_sence_day_top_bottom_extra_txt_color);
        } else if(sceneMode == 69635) {
            backgroundColor = context.getResources().getColor(R.color.reader_sence_yellow_bg_color);
            textColor = context.getResources().getColor(R.color.reader_sence_yellow_text_color);
            titleColor = context.getResources().getColor(R.color.reader_sence_yellow_title_color);
            tailColor = context.getResources().getColor(R.color.reader_sence_yellow_tail_color);
            topBottomExtraTextColor = context.getResources().getColor(R.color.reader_sence_yellow_top_bottom_extra_txt_color);
        } else if(sceneMode == 69636) {
            backgroundColor = context.getResources().getColor(R.color.reader_sence_green_bg_color);
            textColor = context.getResources().getColor(R.color.reader_sence_green_text_color);
            titleColor = context.getResources().getColor(R.color.reader_sence_green_title_color);
            tailColor = context.getResources().getColor(R.color.reader_sence_green_tail_color);
            topBottomExtraTextColor = context.getResources().getColor(R.color.reader_sence_green_top_bottom_extra_txt_color);
        } else if(sceneMode == 69634) {
            backgroundColor = context.getResources().getColor(R.color.reader_sence_night_bg_color);
            textColor = context.getResources().getColor(R.color.reader_sence_night_text_color);
            titleColor = context.getResources().getColor(R.color.reader_sence_night_title_color);
            tailColor = context.getResources().getColor(R.color.reader_sence_night_tail_color);
            topBottomExtraTextColor = context.getResources().getColor(R.color.reader_sence_night_top_bottom_extra_txt_color);
        } else if(sceneMode == 69637) {
            backgroundColor = context.getResources().getColor(R.color.reader_sence_pink_bg_color);
            textColor = context.getResources().getColor(R.color.reader_sence_pink_text_color);
            titleColor = context.getResources().getColor(R.color.reader_sence_pink_title_color);
            tailColor = context.getResources().getColor(R.color.reader_sence_pink_tail_color);
            topBottomExtraTextColor = context.getResources().getColor(R.color.reader_sence_pink_top_bottom_extra_txt_color);
        } else if(sceneMode == 69638) {
            backgroundColor = context.getResources().getColor(R.color.reader_sence_blue_bg_color);
            textColor = context.getResources().getColor(R.color.reader_sence_blue_text_color);
            titleColor = context.getResources().getColor(R.color.reader_sence_blue_title_color);
            tailColor = context.getResources().getColor(R.color.reader_sence_blue_tail_color);
            topBottomExtraTextColor = context.getResources().getColor(R.color.reader_sence_blue_top_bottom_extra_txt_color);
        }

        // imageEnabled follows the show-image preference, which is first worked out into showImages.
        imageEnabled = true;
        // 图片显示方式：1537总是显示，1539总不显示，1538仅wifi下显示
        int showImageType = AppSharedPrefs.getInstance().getShowImageType(ImageLoadUtil.SHOW_IMAGE_ALWAYS);
        // A stored value outside these three leaves showImages false.
        if(showImageType == ImageLoadUtil.SHOW_IMAGE_ALWAYS) {
            showImages = true;
        } else if(showImageType == ImageLoadUtil.SHOW_IMAGE_NEVER) {
            showImages = false;
        } else if(showImageType == ImageLoadUtil.SHOW_IMAGE_WIFI_ONLY) {
            // Wi-Fi-only mode checks the network once, here. Switching networks afterwards does
            // not change this instance.
            showImages = NetworkManager.getInstance().isUseWifiNetwork();
        }

        imageEnabled = showImages;

        // The default picture bounds are loaded only when showImages is false.
        if(!showImages) {
            loadDefaultPicBounds();
        }
    }

    /**
     * Sets inJustDecodeBounds so the decode only fills outWidth and outHeight in opts and loads no
     * pixel data.
     */
    private void loadDefaultPicBounds() {
        // When defaultPicRes is non-zero the resource has already been decoded, and the whole
        // block is skipped.
        if(defaultPicRes == 0) {
            defaultPicRes = R.drawable.no_pic;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), defaultPicRes, opts);
            int picWidth = opts.outWidth;
            int picHeight = opts.outHeight;
        }
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public String getAuthorNoteText() {
        return authorNoteText;
    }

    @Override
    public int getTitleSpacing() {
        return titleSpacing;
    }

    @Override
    public int getIconWidth() {
        return iconWidth;
    }

    @Override
    public int getVerticalPadding() {
        return verticalPadding;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public int getSmallSpacing() {
        return smallSpacing;
    }

    @Override
    public int getTitleColor() {
        return titleColor;
    }

    /**
     * This is the width captured at construction, not the current width after a rotation.
     */
    @Override
    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public int getMaxItemCount() {
        // Always 1000.
        return maxItemCount;
    }

    @Override
    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    @Override
    public int getContentPaddingBottom() {
        return contentPaddingBottom;
    }

    @Override
    public int getContentPaddingTop() {
        return contentPaddingTop;
    }

    /**
     * Display density from the metrics, the scale used for the dp conversions above.
     */
    @Override
    public float getDensity() {
        return density;
    }

    @Override
    public int getTopBottomExtraTextColor() {
        return topBottomExtraTextColor;
    }

    @Override
    public int getFooterIconSize() {
        return footerIconSize;
    }

    @Override
    public int getDividerHeight() {
        return dividerHeight;
    }

    @Override
    public int getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public int getIconHeight() {
        return iconHeight;
    }

    @Override
    public int getTailColor() {
        return tailColor;
    }

    /**
     * Returns the show-image decision made in the constructor. A change in network or preference
     * needs a new instance to take effect.
     */
    @Override
    public boolean isImageEnabled() {
        return imageEnabled;
    }

    @Override
    public int getHeaderIconSize() {
        return headerIconSize;
    }

    @Override
    public int getItemSpacing() {
        return itemSpacing;
    }

    /**
     * Overrides the spacing that the constructor took from the font-size preference. No other
     * field is recomputed from it.
     */
    @Override
    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * Replaces the default author-note label returned by getAuthorNoteText.
     */
    @Override
    public void setAuthorNoteText(String authorNoteText) {
        this.authorNoteText = authorNoteText;
    }

}
