/*
 * Connects the eleven view fields of BookClassificationAdapter.OneBookViewHolder to views in its
 * row layout and clears them again on unbind. The constructor looks each field up by id in the
 * source view, and unbind nulls the same fields and drops the holder reference.
 */
package com.lordalio.module.discover.category.adapter;

import android.support.constraint.Group;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.lordalio.widget.ExposureLayout;

/**
* Provides unbinding for {@link BookClassificationAdapter.OneBookViewHolder} class members.
*/
public class BookClassificationAdapter$OneBookViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; null after unbind, which is how a second unbind is detected.
   */
  private BookClassificationAdapter.OneBookViewHolder target;

  /**
  * @param target Target view for unbinding.
  * @param source Source data object for views.
  */
  public BookClassificationAdapter$OneBookViewHolder_ViewBinding(
      BookClassificationAdapter.OneBookViewHolder target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is absent from the row or the view is not of
    // the stated type, naming the field in the message, so a layout mismatch fails at bind time
    // rather than later.
    target.mExposureLayout = Utils.findRequiredViewAsType(source, R.id.cv_cover_1, "field 'mExposureLayout'", ExposureLayout.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover0, "field 'mIvCover'", ImageView.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_bookname0, "field 'mTvBookName'", TextView.class);
    target.mTvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro0, "field 'mTvIntro'", TextView.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author0, "field 'mTvAuthor'", TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag0, "field 'mTvTag'", TextView.class);
    target.mDeleteBookView = Utils.findRequiredViewAsType(source, R.id.block_book_grid_delete, "field 'mDeleteBookView'", RelativeLayout.class);
    target.mIvDeleteBackground = Utils.findRequiredViewAsType(source, R.id.civ_item_book_grid_delete_bg, "field 'mIvDeleteBackground'", CircleImageView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_item_book_grid_delete_real, "field 'mIvDelete'", ImageView.class);
    target.mBookRoot = Utils.findRequiredViewAsType(source, R.id.group_container, "field 'mBookRoot'", Group.class);
    target.mVAdContainer = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'mVAdContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // Read into a local so the field can be nulled before the views are cleared.
    BookClassificationAdapter.OneBookViewHolder target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the holder let go of its views once unbound.
    target.mExposureLayout = null;
    target.mIvCover = null;
    target.mTvBookName = null;
    target.mTvIntro = null;
    target.mTvAuthor = null;
    target.mTvTag = null;
    target.mDeleteBookView = null;
    target.mIvDeleteBackground = null;
    target.mIvDelete = null;
    target.mBookRoot = null;
    target.mVAdContainer = null;
  }
}
