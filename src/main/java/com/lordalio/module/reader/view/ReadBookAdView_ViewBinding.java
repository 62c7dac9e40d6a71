/*
 * Connects a ReadBookAdView's annotated fields to the views with matching ids, and later clears
 * them. ButterKnife.bind in the view creates this object with the view as both target and source.
 * unbind can succeed only once.
 */
package com.lordalio.module.reader.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class ReadBookAdView_ViewBinding implements Unbinder {
  private ReadBookAdView target;

  public ReadBookAdView_ViewBinding(ReadBookAdView target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent or the view has another
    // type.
    target.mVRoot = Utils.findRequiredViewAsType(source, R.id.view_ad_bottom_root, "field 'mVRoot'", ViewGroup.class);
    target.mIvAdImage = Utils.findRequiredViewAsType(source, R.id.view_ad_bottom_image, "field 'mIvAdImage'", ImageView.class);
    target.mTvAdTitle = Utils.findRequiredViewAsType(source, R.id.tv_view_ad_bottom_title, "field 'mTvAdTitle'", TextView.class);
    target.mTvAdDescription = Utils.findRequiredViewAsType(source, R.id.tv_view_ad_bottom_description, "field 'mTvAdDescription'", TextView.class);
    target.mTvAdFrom = Utils.findRequiredViewAsType(source, R.id.tv_view_ad_bottom_ad_from, "field 'mTvAdFrom'", TextView.class);
    target.mTvAdAction = Utils.findRequiredViewAsType(source, R.id.tv_bottom_ad_view_auction, "field 'mTvAdAction'", TextView.class);
  }

  @Override
  public void unbind() {
    ReadBookAdView target = this.target;
    // target is set to null before the fields are cleared, so a second unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVRoot = null;
    target.mIvAdImage = null;
    target.mTvAdTitle = null;
    target.mTvAdDescription = null;
    target.mTvAdFrom = null;
    target.mTvAdAction = null;
  }
}
