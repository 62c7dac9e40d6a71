/*
 * Binds the four views of a HorizontalScrollAdapter.HvViewHolder, the holder used for tall covers,
 * by resource id, and releases them in unbind. Each lookup is required and typed, so a missing id
 * or a view of the wrong class stops binding with an exception.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.widget.ExposureLayout;

public class HorizontalScrollAdapter$HvViewHolder_ViewBinding implements Unbinder {
  private HorizontalScrollAdapter.HvViewHolder target;

  public HorizontalScrollAdapter$HvViewHolder_ViewBinding(HorizontalScrollAdapter.HvViewHolder target,
      View source) {
    this.target = target;

    // view_vertical_book must be an ExposureLayout, since onBindViewHolder hands it to the book
    // tracker's exposure call.
    target.mExposureLayout = Utils.findRequiredViewAsType(source, R.id.view_vertical_book, "field 'mExposureLayout'", ExposureLayout.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_item_custom_column_book_cover, "field 'mCover'", ImageView.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_name, "field 'mTvBookName'", TextView.class);
    target.mTvSummary = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_summary, "field 'mTvSummary'", TextView.class);
  }

  @Override
  public void unbind() {
    HorizontalScrollAdapter.HvViewHolder target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExposureLayout = null;
    target.mCover = null;
    target.mTvBookName = null;
    target.mTvSummary = null;
  }
}
