/*
 * Fills the twelve view fields of a OneBookViewHolder from a source view by resource id and nulls
 * them on unbind. Each lookup in the constructor must succeed: a missing id or a view of another
 * class stops construction with an exception, so every listed id has to exist in the layout used
 * for this holder. The stored holder reference lets unbind reach the fields later and also guards
 * against unbinding twice.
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

public class HomePortletAdapter$OneBookViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.OneBookViewHolder oneBookViewHolder;

  public HomePortletAdapter$OneBookViewHolder_ViewBinding(
      HomePortletAdapter.OneBookViewHolder oneBookViewHolder, View source) {
    this.oneBookViewHolder = oneBookViewHolder;
    // Typed only as ViewGroup, so any container class at this id passes the cast.
    oneBookViewHolder.mBookRoot = Utils.findRequiredViewAsType(source, R.id.cl_book_root, "field 'mBookRoot'", ViewGroup.class);
    // ExposureLayout comes from the app's own widget package; the lookup casts to that class, so
    // the layout must place one at cv_cover_1.
    oneBookViewHolder.mExposureLayout = Utils.findRequiredViewAsType(source, R.id.cv_cover_1, "field 'mExposureLayout'", ExposureLayout.class);
    oneBookViewHolder.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover0, "field 'mIvCover'", ImageView.class);
    oneBookViewHolder.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_bookname0, "field 'mTvBookName'", TextView.class);
    oneBookViewHolder.mTvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro0, "field 'mTvIntro'", TextView.class);
    oneBookViewHolder.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author0, "field 'mTvAuthor'", TextView.class);
    oneBookViewHolder.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag0, "field 'mTvTag'", TextView.class);
    oneBookViewHolder.mDeleteBookView = Utils.findRequiredViewAsType(source, R.id.block_book_grid_delete, "field 'mDeleteBookView'", RelativeLayout.class);
    oneBookViewHolder.mIvDeleteBackground = Utils.findRequiredViewAsType(source, R.id.civ_item_book_grid_delete_bg, "field 'mIvDeleteBackground'", CircleImageView.class);
    oneBookViewHolder.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_item_book_grid_delete_real, "field 'mIvDelete'", ImageView.class);
    // A constraint Group references other views by id rather than holding them as children, yet it
    // is bound here by its own id like any other view.
    oneBookViewHolder.mBookIds = Utils.findRequiredViewAsType(source, R.id.group_container, "field 'mBookIds'", Group.class);
    oneBookViewHolder.mAdContainer = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'mAdContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.OneBookViewHolder oneBookViewHolder = this.oneBookViewHolder;
    if (oneBookViewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The holder reference is dropped first, then every field set by the constructor is nulled; a
    // field added to the constructor needs a matching line here.
    this.oneBookViewHolder = null;
    oneBookViewHolder.mBookRoot = null;
    oneBookViewHolder.mExposureLayout = null;
    oneBookViewHolder.mIvCover = null;
    oneBookViewHolder.mTvBookName = null;
    oneBookViewHolder.mTvIntro = null;
    oneBookViewHolder.mTvAuthor = null;
    oneBookViewHolder.mTvTag = null;
    oneBookViewHolder.mDeleteBookView = null;
    oneBookViewHolder.mIvDeleteBackground = null;
    oneBookViewHolder.mIvDelete = null;
    oneBookViewHolder.mBookIds = null;
    oneBookViewHolder.mAdContainer = null;
  }
}
