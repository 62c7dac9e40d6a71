/*
 * Full-screen dialog showing one ad image sized to the screen. Tapping the image closes the dialog
 * and opens the image's target through LinkRouter, and tapping the close icon only closes it.
 */
package com.lordalio.module.portlet;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.module.common.router.LinkRouter;

/**
 * 首页每天一次的弹窗广告：按图片宽高比显示广告图，点击图片打开广告链接，点击关闭按钮关闭
 */
public class AdDialog extends Dialog {

	public AdDialog(final Activity activity, final ImageLink imageLink) {
		super(activity, R.style.Dialog_Fullscreen);
		setContentView(R.layout.dialog_home_ad);
		ImageView imageView = (ImageView) findViewById(R.id.iv_ad_image);
		// 图片宽为屏幕宽的4/5，高按图片的宽高比计算
		int width = DisplayUtil.getScreenSize(activity)[0] * 4 / 5;
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = width;
		if (imageLink.getImageWidth() > 0) {
			// Multiplying before dividing keeps integer precision: on a 1080 px wide screen the
			// width is 864, and a 600×800 image gets height 864 × 800 / 600 = 1152. With no image
			// width, the layout's own height stays.
			params.height = width * imageLink.getImageHeight() / imageLink.getImageWidth();
		}
		imageView.setLayoutParams(params);
		ImageLoadUtil.displayImage(imageView, imageLink.getImage(), 0);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				LinkRouter.open(activity, imageLink.getTarget());
			}
		});
		findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
