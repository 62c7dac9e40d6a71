/*
 * Binds a four-book row. For each of four slots it stores the slot container, cover image, book
 * name, author and exposure wrapper, plus the shared header views and the row root. Slot number n
 * maps to ids ending in n, except that the first exposure wrapper uses cv_cover with no suffix
 * while the others use cv_cover_2 to cv_cover_4. Unbind releases all twenty-five fields at once.
 */
package com.lordalio.module.portlet.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.widget.ExposureLayout;

public class HomePortletAdapter$FourBookViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.FourBookViewHolder target;

  public HomePortletAdapter$FourBookViewHolder_ViewBinding(
      HomePortletAdapter.FourBookViewHolder target, View source) {
    this.target = target;

    target.mIvLabelIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvLabelIcon'", ImageView.class);
    // The four slot containers are bound as ConstraintLayout, so each cl_bookN in the layout must
    // be that class or a subclass.
    target.mViewBook1 = Utils.findRequiredViewAsType(source, R.id.cl_book1, "field 'mViewBook1'", ConstraintLayout.class);
    target.mViewBook2 = Utils.findRequiredViewAsType(source, R.id.cl_book2, "field 'mViewBook2'", ConstraintLayout.class);
    target.mViewBook3 = Utils.findRequiredViewAsType(source, R.id.cl_book3, "field 'mViewBook3'", ConstraintLayout.class);
    target.mViewBook4 = Utils.findRequiredViewAsType(source, R.id.cl_book4, "field 'mViewBook4'", ConstraintLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    // Cover, name and author fields are bound slot by slot. Book name ids put an underscore before
    // the digit (tv_book_name_1), while cover and author ids do not (iv_cover1, tv_author1), so
    // layout edits must keep each spelling.
    target.mIvCover1 = Utils.findRequiredViewAsType(source, R.id.iv_cover1, "field 'mIvCover1'", ImageView.class);
    target.mTvBookName1 = Utils.findRequiredViewAsType(source, R.id.tv_book_name_1, "field 'mTvBookName1'", TextView.class);
    target.mTvAuthor1 = Utils.findRequiredViewAsType(source, R.id.tv_author1, "field 'mTvAuthor1'", TextView.class);
    target.mIvCover2 = Utils.findRequiredViewAsType(source, R.id.iv_cover2, "field 'mIvCover2'", ImageView.class);
    target.mTvBookName2 = Utils.findRequiredViewAsType(source, R.id.tv_book_name_2, "field 'mTvBookName2'", TextView.class);
    target.mTvAuthor2 = Utils.findRequiredViewAsType(source, R.id.tv_author2, "field 'mTvAuthor2'", TextView.class);
    target.mIvCover3 = Utils.findRequiredViewAsType(source, R.id.iv_cover3, "field 'mIvCover3'", ImageView.class);
    target.mTvBookName3 = Utils.findRequiredViewAsType(source, R.id.tv_book_name_3, "field 'mTvBookName3'", TextView.class);
    target.mTvAuthor3 = Utils.findRequiredViewAsType(source, R.id.tv_author3, "field 'mTvAuthor3'", TextView.class);
    target.mIvCover4 = Utils.findRequiredViewAsType(source, R.id.iv_cover4, "field 'mIvCover4'", ImageView.class);
    target.mTvBookName4 = Utils.findRequiredViewAsType(source, R.id.tv_book_name_4, "field 'mTvBookName4'", TextView.class);
    target.mTvAuthor4 = Utils.findRequiredViewAsType(source, R.id.tv_author4, "field 'mTvAuthor4'", TextView.class);
    // The root and the more arrow are plain View lookups, so their layout types can change freely
    // as long as the ids remain.
    target.mRootView = Utils.findRequiredView(source, R.id.home_portlet_root_view, "field 'mRootView'");
    target.mIvMore = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
    // Exposure wrappers are looked up separately from the cover images and both are required, so
    // removing a slot's wrapper from the layout makes the constructor throw.
    target.mExposureLayout1 = Utils.findRequiredViewAsType(source, R.id.cv_cover, "field 'mExposureLayout1'", ExposureLayout.class);
    target.mExposureLayout2 = Utils.findRequiredViewAsType(source, R.id.cv_cover_2, "field 'mExposureLayout2'", ExposureLayout.class);
    target.mExposureLayout3 = Utils.findRequiredViewAsType(source, R.id.cv_cover_3, "field 'mExposureLayout3'", ExposureLayout.class);
    target.mExposureLayout4 = Utils.findRequiredViewAsType(source, R.id.cv_cover_4, "field 'mExposureLayout4'", ExposureLayout.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.FourBookViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Detaching the target first makes a second unbind throw before any field is touched.
    this.target = null;

    // Nulls every field the constructor assigned, in the same order; a field added to the
    // constructor needs a matching line here or the holder keeps that view after unbind.
    target.mIvLabelIcon = null;
    target.mViewBook1 = null;
    target.mViewBook2 = null;
    target.mViewBook3 = null;
    target.mViewBook4 = null;
    target.mTvTitle = null;
    target.mTvMore = null;
    target.mIvCover1 = null;
    target.mTvBookName1 = null;
    target.mTvAuthor1 = null;
    target.mIvCover2 = null;
    target.mTvBookName2 = null;
    target.mTvAuthor2 = null;
    target.mIvCover3 = null;
    target.mTvBookName3 = null;
    target.mTvAuthor3 = null;
    target.mIvCover4 = null;
    target.mTvBookName4 = null;
    target.mTvAuthor4 = null;
    target.mRootView = null;
    target.mIvMore = null;
    target.mExposureLayout1 = null;
    target.mExposureLayout2 = null;
    target.mExposureLayout3 = null;
    target.mExposureLayout4 = null;
  }
}
