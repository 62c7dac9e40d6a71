/*
 * Binds one ImageLink into a carousel page: initView finds the cover and ad-badge image views in
 * the reused page layout, and updateUI loads the link's image into the cover and shows the badge
 * only for ads. setCornerRadius switches image loading to the rounded-corner path, and
 * setAspectRatio sizes the cover to the full screen width. setAspectRatio reads coverView, so
 * initView must have run first.
 */
package com.lordalio.module.write.sign;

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
import com.lordalio.content.bean.portlet.ImageLink;

/**
 * 作者签约轮播的holder
 */

public class AdBannerViewHolder extends Holder<ImageLink> {
    private ImageView coverView;
    private Context context;
    private ImageView adFromView;

    /**
     * Stored in pixels by setCornerRadius; 0 means updateUI uses the plain loader.
     */
    private int cornerRadius;

    public AdBannerViewHolder(Context context,View reusableView) {
        super(reusableView);
        this.context = context;
    }

    @Override
    protected void initView(View reusableView) {
        coverView = (ImageView) reusableView.findViewById(R.id.iv_banner_cover);
        adFromView = (ImageView)reusableView.findViewById(R.id.view_ad_from);
        TextView desView = (TextView)reusableView.findViewById(R.id.tv_banner_des);
    }

    @Override
    public void updateUI(ImageLink itemData) {
        if (cornerRadius != 0) {
            ImageLoadUtil.displayRoundCornerImage(this.coverView, itemData.getImage(), 0, cornerRadius);
        } else {
            ImageUtil.setImage(context,itemData.getImage(), this.coverView);
        }

        if(itemData.isAd()){
            adFromView.setVisibility(View.VISIBLE);
            adFromView.setVisibility(View.VISIBLE);
            // The badge drawable is taken per item from its adResId.
            adFromView.setImageResource(itemData.adResId);
        }else {
            adFromView.setVisibility(View.GONE);
        }
    }

    public void setAspectRatio(float ratio) {

        int[] size = DisplayUtil.getScreenSize(context);
        int width = size[0];

        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        layoutParams.width = width;
        // Height follows width: a 1080-pixel screen with ratio 2.0 gives a 540-pixel cover.
        layoutParams.height = (int) (width / ratio);
        coverView.setLayoutParams(layoutParams);
    }

    /**
     * Corner radius of the cover in dp; 0 keeps square corners.
     */
    public void setCornerRadius(float radiusDp) {
        this.cornerRadius = DisplayUtil.dip2px(context, radiusDp);
    }

}
