/*
 * Binds one book entry to a banner page. updateUI loads the cover, with rounded corners only when
 * cornerRadius is non-zero, shows the ad-source icon only for ad entries, and hooks exposure
 * tracking to the root layout, all through views that initView looks up. applyLayout sizes the
 * cover from the screen width and a ratio.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.umeng.UmengBookTracker;
import com.lordalio.widget.ExposureLayout;

public class BannerViewHolder extends Holder<HomePortletResult.BookInfo> {

    private Context context;
    private ImageView coverView, adFromView;
    private TextView descView;

    /**
     * Zero selects a plain image load; any other value is the corner radius passed to the rounded
     * loader.
     */
    private int cornerRadius;
    private ExposureLayout rootLayout;

    public BannerViewHolder(Context context, View viewContainer, int cornerRadius) {
        super(viewContainer);
        this.context = context;
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected void initView(View view) {
        coverView = view.findViewById(R.id.iv_banner_cover);
        adFromView = view.findViewById(R.id.view_ad_from);
        descView = view.findViewById(R.id.tv_banner_des);
        rootLayout = view.findViewById(R.id.other_banner_root);
    }

    @Override
    public void updateUI(HomePortletResult.BookInfo bookInfo) {
        if (cornerRadius != 0) {
            ImageLoadUtil.displayRoundCornerImage(coverView,
                    bookInfo.getImage(),
                    0, cornerRadius);
        } else
            ImageUtil.setImage(context,
                    bookInfo.getImage(),
                    coverView);

        // Other entries hide the icon again because a holder's views are reused from one entry to
        // the next.
        if (bookInfo.isAd()) {
            adFromView.setVisibility(View.VISIBLE);
            adFromView.setVisibility(View.VISIBLE);
            adFromView.setImageResource(bookInfo.adResId);
        } else
            adFromView.setVisibility(View.GONE);

        // Runs on every update, so tracking follows whichever entry the layout currently shows.
        UmengBookTracker.trackExposure(rootLayout, bookInfo);
    }

    /**
     * Call this only after initView, since it uses coverView and descView. Width subtracts
     * the left padding on both sides. For example, 1080 px with left 30 gives 1020 px, and ratio
     * 2.0 gives a height of 510 px.
     */
    public void applyLayout(float ratio, int left, int top, int right, int bottom) {
        coverView.setPadding(left, top, right, bottom);
        left *= 2;
        int width = DisplayUtil.getScreenSize(context)[0] - left;
        // Only the height changes; the cover's parent must supply margin layout params, or the
        // cast throws.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) coverView.getLayoutParams();
        int height = (int) (width / ratio);
        layoutParams.height = height;
        coverView.setLayoutParams(layoutParams);

        // left was doubled above, so halving it restores the left padding and lines the text
        // up with the cover.
        descView.setPadding(left / 2, 0, 0, 0);
    }

}
