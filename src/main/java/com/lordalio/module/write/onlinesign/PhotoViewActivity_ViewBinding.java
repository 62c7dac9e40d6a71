/*
 * Assigns the four view fields of PhotoViewActivity from its layout and clears them on unbind.
 * Each lookup is required, so a missing id or wrong view class throws with the field description
 * in the message.
 */
package com.lordalio.module.write.onlinesign;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class PhotoViewActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private PhotoViewActivity target;

  public PhotoViewActivity_ViewBinding(PhotoViewActivity target, View source) {
    this.target = target;

    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'mIndicator'", LinearLayout.class);
    target.mTvCurrentPage = Utils.findRequiredViewAsType(source, R.id.tv_current_page, "field 'mTvCurrentPage'", TextView.class);
    target.mViewSaveImage = Utils.findRequiredViewAsType(source, R.id.btn_save_read_image, "field 'mViewSaveImage'", ImageButton.class);
  }

  @Override
  public void unbind() {
    PhotoViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are reset, so only the first unbind reaches the
    // lines below.
    this.target = null;

    target.viewpager = null;
    target.mIndicator = null;
    target.mTvCurrentPage = null;
    target.mViewSaveImage = null;
  }
}
