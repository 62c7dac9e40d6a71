/*
 * Looks up ten views in a big-image book row by resource id, stores them on the holder, and
 * releases them all in unbind. The constructor must receive the row's inflated root view. Each
 * lookup throws if its id is absent or the view has another type, so a layout change surfaces as
 * an exception when the binding is built.
 */
package com.lordalio.module.portlet.adapter;

import android.support.constraint.Group;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.lordalio.widget.ExposureLayout;

public class HomePortletAdapter$BigImageViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.BigImageViewHolder target;

  public HomePortletAdapter$BigImageViewHolder_ViewBinding(
      HomePortletAdapter.BigImageViewHolder target, View source) {
    this.target = target;

    // The quoted field text is only used in the library's error message when a lookup fails; it
    // does not select the field.
    target.mBookRoot = Utils.findRequiredViewAsType(source, R.id.view_root, "field 'mBookRoot'", ViewGroup.class);
    target.mExposureLayout = Utils.findRequiredViewAsType(source, R.id.sl_big_book_image, "field 'mExposureLayout'", ExposureLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'mIvCover'", ImageView.class);
    target.mTvUnlikeBook = Utils.findRequiredViewAsType(source, R.id.view_delete, "field 'mTvUnlikeBook'", TextView.class);
    target.mDeleteBookView = Utils.findRequiredViewAsType(source, R.id.block_book_grid_delete, "field 'mDeleteBookView'", RelativeLayout.class);
    target.mIvDeleteBackground = Utils.findRequiredViewAsType(source, R.id.civ_item_book_grid_delete_bg, "field 'mIvDeleteBackground'", CircleImageView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_item_book_grid_delete_real, "field 'mIvDelete'", ImageView.class);
    // mBookIds holds a ConstraintLayout Group, a helper whose visibility setting applies to the
    // views it references.
    target.mBookIds = Utils.findRequiredViewAsType(source, R.id.group_container, "field 'mBookIds'", Group.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'mAdContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.BigImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields means a repeated call hits the null check above
    // instead of reassigning fields.
    this.target = null;

    target.mBookRoot = null;
    target.mExposureLayout = null;
    target.mTvTitle = null;
    target.mIvCover = null;
    target.mTvUnlikeBook = null;
    target.mDeleteBookView = null;
    target.mIvDeleteBackground = null;
    target.mIvDelete = null;
    target.mBookIds = null;
    target.mAdContainer = null;
  }
}
