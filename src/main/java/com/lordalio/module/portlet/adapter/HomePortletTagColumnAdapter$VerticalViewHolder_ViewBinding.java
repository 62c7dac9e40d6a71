/*
 * Connects a VerticalViewHolder to the six views of its row. The constructor finds each view by id
 * in the source view and assigns it to the holder, and unbind nulls every field and drops the
 * holder reference. ButterKnife.bind in the holder finds this class by the holder's nested-class
 * name.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.widget.ExposureLayout;

public class HomePortletTagColumnAdapter$VerticalViewHolder_ViewBinding implements Unbinder {
  private HomePortletTagColumnAdapter.VerticalViewHolder target;

  public HomePortletTagColumnAdapter$VerticalViewHolder_ViewBinding(
      HomePortletTagColumnAdapter.VerticalViewHolder target, View source) {
    this.target = target;

    // This exposure layout comes from view_vertical_book, not the id the horizontal row uses, and
    // every id here must exist in item_portlet_custom_column_h_v or the lookup throws.
    target.mExposureLayout = Utils.findRequiredViewAsType(source, R.id.view_vertical_book, "field 'mExposureLayout'", ExposureLayout.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_item_custom_column_book_cover, "field 'mCover'", ImageView.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_name, "field 'mTvBookName'", TextView.class);
    target.mTvSummary = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_summary, "field 'mTvSummary'", TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_tag, "field 'mTvTag'", TextView.class);
    // mViewTagInfo is declared as a plain View, so the untyped lookup is enough and no cast is
    // checked.
    target.mViewTagInfo = Utils.findRequiredView(source, R.id.sl_book_top_logo, "field 'mViewTagInfo'");
  }

  @Override
  public void unbind() {
    HomePortletTagColumnAdapter.VerticalViewHolder target = this.target;
    // Clearing twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExposureLayout = null;
    target.mCover = null;
    target.mTvBookName = null;
    target.mTvSummary = null;
    target.mTvTag = null;
    target.mViewTagInfo = null;
  }
}
