/*
 * Fills the view fields of a HorizontalScrollAdapter.HHViewHolder from its row view and clears
 * them again. The constructor looks each view up by resource id and casts it to the field's type,
 * so binding fails at once if the layout lacks one of these ids or holds another view class there.
 * unbind may run only once per binding: it drops the holder reference and nulls every bound field.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.widget.ExposureLayout;

public class HorizontalScrollAdapter$HHViewHolder_ViewBinding implements Unbinder {
  private HorizontalScrollAdapter.HHViewHolder target;

  public HorizontalScrollAdapter$HHViewHolder_ViewBinding(HorizontalScrollAdapter.HHViewHolder target,
      View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mContainer'", LinearLayout.class);
    // cv_cover_1 must be an ExposureLayout, because the adapter passes it to
    // UmengBookTracker.trackExposure.
    target.mExposureLayout = Utils.findRequiredViewAsType(source, R.id.cv_cover_1, "field 'mExposureLayout'", ExposureLayout.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_item_custom_column_book_cover, "field 'mCover'", ImageView.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_name, "field 'mTvBookName'", TextView.class);
    target.mTvSummary = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_summary, "field 'mTvSummary'", TextView.class);
  }

  @Override
  public void unbind() {
    // A second call finds target already null and throws.
    HorizontalScrollAdapter.HHViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mExposureLayout = null;
    target.mCover = null;
    target.mTvBookName = null;
    target.mTvSummary = null;
  }
}
