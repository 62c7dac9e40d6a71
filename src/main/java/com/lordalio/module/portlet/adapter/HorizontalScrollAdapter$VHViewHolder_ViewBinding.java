/*
 * Binds six views of a HorizontalScrollAdapter.VHViewHolder by resource id, adding author and tag
 * text views to the cover, name and intro set, and nulls all six in unbind. Lookups are required
 * and typed, so each id must exist in the given view with a matching class.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.widget.ExposureLayout;

public class HorizontalScrollAdapter$VHViewHolder_ViewBinding implements Unbinder {
  private HorizontalScrollAdapter.VHViewHolder target;

  public HorizontalScrollAdapter$VHViewHolder_ViewBinding(HorizontalScrollAdapter.VHViewHolder target,
      View source) {
    this.target = target;

    // These ids (iv_cover0, tv_bookname0, tv_intro0) differ from those of the other two holders,
    // so the source view must be a layout that contains them.
    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_cover0, "field 'mCover'", ImageView.class);
    target.mExposureLayout = Utils.findRequiredViewAsType(source, R.id.cv_cover_1, "field 'mExposureLayout'", ExposureLayout.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_bookname0, "field 'mTvBookName'", TextView.class);
    target.mTvSummary = Utils.findRequiredViewAsType(source, R.id.tv_intro0, "field 'mTvSummary'", TextView.class);
    target.mTvAuthor0 = Utils.findRequiredViewAsType(source, R.id.tv_author0, "field 'mTvAuthor0'", TextView.class);
    target.mTvTag0 = Utils.findRequiredViewAsType(source, R.id.tv_tag0, "field 'mTvTag0'", TextView.class);
  }

  @Override
  public void unbind() {
    HorizontalScrollAdapter.VHViewHolder target = this.target;
    // The first unbind sets target to null, so a second one throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mExposureLayout = null;
    target.mTvBookName = null;
    target.mTvSummary = null;
    target.mTvAuthor0 = null;
    target.mTvTag0 = null;
  }
}
