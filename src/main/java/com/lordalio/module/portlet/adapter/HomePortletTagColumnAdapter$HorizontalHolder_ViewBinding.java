/*
 * Connects a HorizontalHolder to the five views of its row. The constructor finds each view by id
 * in the source view, casts it to the field's type and assigns it to the holder, and unbind sets
 * every field back to null. ButterKnife.bind in the holder finds this class by the holder's
 * nested-class name, so the two must be renamed together.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.widget.ExposureLayout;

public class HomePortletTagColumnAdapter$HorizontalHolder_ViewBinding implements Unbinder {
  private HomePortletTagColumnAdapter.HorizontalHolder target;

  public HomePortletTagColumnAdapter$HorizontalHolder_ViewBinding(
      HomePortletTagColumnAdapter.HorizontalHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is missing, so every id here
    // must exist in item_home_portlet_tag_column_h_h.
    target.mExposureLayout = Utils.findRequiredViewAsType(source, R.id.view_trace_exposure_layout, "field 'mExposureLayout'", ExposureLayout.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_item_custom_column_book_cover, "field 'mCover'", ImageView.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_name, "field 'mTvBookName'", TextView.class);
    target.mTvSummary = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_summary, "field 'mTvSummary'", TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_tag, "field 'mTvTag'", TextView.class);
  }

  @Override
  public void unbind() {
    HomePortletTagColumnAdapter.HorizontalHolder target = this.target;
    // A second call finds target already cleared and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExposureLayout = null;
    target.mCover = null;
    target.mTvBookName = null;
    target.mTvSummary = null;
    target.mTvTag = null;
  }
}
