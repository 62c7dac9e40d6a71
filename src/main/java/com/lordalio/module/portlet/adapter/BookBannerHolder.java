/*
 * Binds one book entry to a banner page. It loads the cover image, shows an ad-source badge for ad
 * entries, and registers the page for exposure tracking. The corner radius passed at construction
 * decides how every cover is drawn. updateCoverSize can resize the cover to a given aspect ratio.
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

public class BookBannerHolder extends Holder<HomePortletResult.BookInfo>{
	private Context context;
	private ImageView coverView;
    private ExposureLayout exposureLayout;
    private int cornerRadius;
    private ImageView adFromView;
	public BookBannerHolder(Context context,View view, int cornerRadius) {
		super(view);
		this.context = context;
		this.cornerRadius = cornerRadius;
	}
	@Override
	protected void initView(View view) {
		coverView = (ImageView) view.findViewById(R.id.iv_banner_cover);
		adFromView = (ImageView) view.findViewById(R.id.view_ad_from);
		TextView desView = (TextView) view.findViewById(R.id.tv_banner_des);
		exposureLayout = (ExposureLayout) view.findViewById(R.id.cv_cover_1);
	}
	
	@Override
	public void updateUI(final HomePortletResult.BookInfo bookInfo) {
		// A radius of zero uses the plain image loader; any other value draws the cover with
		// rounded corners of that radius.
		if(cornerRadius!=0){
			ImageLoadUtil.displayRoundCornerImage(coverView, bookInfo.getImage(), 0, cornerRadius);
		}else{
			ImageUtil.setImage(context, bookInfo.getImage(), coverView);
		}
		// Ad entries show the badge using the entry's adResId. All other entries set the badge to
		// GONE, so it takes no space.
		if(bookInfo.isAd()){
			adFromView.setVisibility(View.VISIBLE);
			adFromView.setImageResource(bookInfo.adResId);
		}else{
			adFromView.setVisibility(View.GONE);
		}
		
		UmengBookTracker.trackExposure(exposureLayout, bookInfo);
	}
	
	// 根据宽高比调整Banner封面图大小
	public void updateCoverSize(float ratio) {
		int[] windowSize = DisplayUtil.getScreenSize(context);
		ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
		// The width is the screen width minus the large margin on both sides. The height first
		// subtracts the shadow allowance on both sides, then divides by the ratio. Example: a 1080
		// px screen, 30 px margin, 10 px shadow and ratio 2.0 give width 1020 and height (1020 -
		// 20) / 2 = 500.
		layoutParams.width = (int) (windowSize[0] - 2 * context.getResources().getDimension(R.dimen.common_margin_large));
		layoutParams.height = (int) ((layoutParams.width - 2 * context.getResources().getDimension(R.dimen.common_book_shadow_limit)) / ratio);
		coverView.setLayoutParams(layoutParams);
	}
}
