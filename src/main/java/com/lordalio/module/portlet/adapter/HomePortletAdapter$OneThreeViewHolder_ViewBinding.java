/*
 * Binds the 28 view fields of a OneThreeViewHolder, a title group plus four numbered book slots,
 * from a source view by resource id, and nulls them all on unbind. The title lookups reuse the
 * iv_label_icon, tv_title and tv_home_portlet_more ids that the MultipleRank, TagColumn and
 * VerticalBook bindings also look up, so those ids must stay in every layout these holders
 * inflate. Any missing id or wrong view class makes the constructor throw, leaving the holder
 * partly filled by the lookups that already ran. A second unbind throws IllegalStateException.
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

public class HomePortletAdapter$OneThreeViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are written; unbind nulls it, and a null here means the bindings were
   * cleared.
   */
  private HomePortletAdapter.OneThreeViewHolder oneThreeViewHolder;

  public HomePortletAdapter$OneThreeViewHolder_ViewBinding(
      HomePortletAdapter.OneThreeViewHolder oneThreeViewHolder, View source) {
    this.oneThreeViewHolder = oneThreeViewHolder;
    oneThreeViewHolder.mIvLableIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvLableIcon'", ImageView.class);
    oneThreeViewHolder.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    oneThreeViewHolder.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    // Slot 0 gets the most views: cover, name, intro, author, fire count and tag. Slots 1 to 3 get
    // only cover, name and author.
    oneThreeViewHolder.mIvCover0 = Utils.findRequiredViewAsType(source, R.id.iv_cover0, "field 'mIvCover0'", ImageView.class);
    oneThreeViewHolder.mTvBookName0 = Utils.findRequiredViewAsType(source, R.id.tv_book_name_0, "field 'mTvBookName0'", TextView.class);
    oneThreeViewHolder.mTvIntro0 = Utils.findRequiredViewAsType(source, R.id.tv_intro0, "field 'mTvIntro0'", TextView.class);
    oneThreeViewHolder.mTvAuthor0 = Utils.findRequiredViewAsType(source, R.id.tv_author0, "field 'mTvAuthor0'", TextView.class);
    // Fire count and tag use ids with no slot number, unlike the other slot-0 views.
    oneThreeViewHolder.mTvFireCount = Utils.findRequiredViewAsType(source, R.id.tv_book_fire_count, "field 'mTvFireCount'", TextView.class);
    oneThreeViewHolder.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_book_tag, "field 'mTvTag'", TextView.class);
    oneThreeViewHolder.mIvCover1 = Utils.findRequiredViewAsType(source, R.id.iv_cover1, "field 'mIvCover1'", ImageView.class);
    // Book names use underscored ids, tv_book_name_0 to tv_book_name_3, while covers and authors
    // use iv_coverN and tv_authorN.
    oneThreeViewHolder.mTvBookName1 = Utils.findRequiredViewAsType(source, R.id.tv_book_name_1, "field 'mTvBookName1'", TextView.class);
    oneThreeViewHolder.mTvAuthor1 = Utils.findRequiredViewAsType(source, R.id.tv_author1, "field 'mTvAuthor1'", TextView.class);
    oneThreeViewHolder.mIvCover2 = Utils.findRequiredViewAsType(source, R.id.iv_cover2, "field 'mIvCover2'", ImageView.class);
    oneThreeViewHolder.mTvBookName2 = Utils.findRequiredViewAsType(source, R.id.tv_book_name_2, "field 'mTvBookName2'", TextView.class);
    oneThreeViewHolder.mTvAuthor2 = Utils.findRequiredViewAsType(source, R.id.tv_author2, "field 'mTvAuthor2'", TextView.class);
    oneThreeViewHolder.mIvCover3 = Utils.findRequiredViewAsType(source, R.id.iv_cover3, "field 'mIvCover3'", ImageView.class);
    oneThreeViewHolder.mTvBookName3 = Utils.findRequiredViewAsType(source, R.id.tv_book_name_3, "field 'mTvBookName3'", TextView.class);
    oneThreeViewHolder.mTvAuthor3 = Utils.findRequiredViewAsType(source, R.id.tv_author3, "field 'mTvAuthor3'", TextView.class);
    // One ConstraintLayout per slot, cl_book0 to cl_book3, matching the cover and text ids of the
    // same number.
    oneThreeViewHolder.mViewBook0 = Utils.findRequiredViewAsType(source, R.id.cl_book0, "field 'mViewBook0'", ConstraintLayout.class);
    oneThreeViewHolder.mViewBook1 = Utils.findRequiredViewAsType(source, R.id.cl_book1, "field 'mViewBook1'", ConstraintLayout.class);
    oneThreeViewHolder.mViewBook2 = Utils.findRequiredViewAsType(source, R.id.cl_book2, "field 'mViewBook2'", ConstraintLayout.class);
    oneThreeViewHolder.mViewBook3 = Utils.findRequiredViewAsType(source, R.id.cl_book3, "field 'mViewBook3'", ConstraintLayout.class);
    // The root view and the more-icon are fetched untyped, so any View at these ids passes.
    oneThreeViewHolder.mRootView = Utils.findRequiredView(source, R.id.home_portlet_root_view, "field 'mRootView'");
    oneThreeViewHolder.mIvMore = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
    // Exposure layouts for the four slots, cv_cover_0 to cv_cover_3; the OneBook binding also
    // looks up cv_cover_1.
    oneThreeViewHolder.mExViewBook0 = Utils.findRequiredViewAsType(source, R.id.cv_cover_0, "field 'mExViewBook0'", ExposureLayout.class);
    oneThreeViewHolder.mExViewBook1 = Utils.findRequiredViewAsType(source, R.id.cv_cover_1, "field 'mExViewBook1'", ExposureLayout.class);
    oneThreeViewHolder.mExViewBook2 = Utils.findRequiredViewAsType(source, R.id.cv_cover_2, "field 'mExViewBook2'", ExposureLayout.class);
    oneThreeViewHolder.mExViewBook3 = Utils.findRequiredViewAsType(source, R.id.cv_cover_3, "field 'mExViewBook3'", ExposureLayout.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.OneThreeViewHolder oneThreeViewHolder = this.oneThreeViewHolder;
    if (oneThreeViewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is dropped before the fields are cleared, so the next unbind throws. Fields
    // are nulled in the constructor's order, and a field added there needs a matching line here.
    this.oneThreeViewHolder = null;
    oneThreeViewHolder.mIvLableIcon = null;
    oneThreeViewHolder.mTvTitle = null;
    oneThreeViewHolder.mTvMore = null;
    oneThreeViewHolder.mIvCover0 = null;
    oneThreeViewHolder.mTvBookName0 = null;
    oneThreeViewHolder.mTvIntro0 = null;
    oneThreeViewHolder.mTvAuthor0 = null;
    oneThreeViewHolder.mTvFireCount = null;
    oneThreeViewHolder.mTvTag = null;
    oneThreeViewHolder.mIvCover1 = null;
    oneThreeViewHolder.mTvBookName1 = null;
    oneThreeViewHolder.mTvAuthor1 = null;
    oneThreeViewHolder.mIvCover2 = null;
    oneThreeViewHolder.mTvBookName2 = null;
    oneThreeViewHolder.mTvAuthor2 = null;
    oneThreeViewHolder.mIvCover3 = null;
    oneThreeViewHolder.mTvBookName3 = null;
    oneThreeViewHolder.mTvAuthor3 = null;
    oneThreeViewHolder.mViewBook0 = null;
    oneThreeViewHolder.mViewBook1 = null;
    oneThreeViewHolder.mViewBook2 = null;
    oneThreeViewHolder.mViewBook3 = null;
    oneThreeViewHolder.mRootView = null;
    oneThreeViewHolder.mIvMore = null;
    oneThreeViewHolder.mExViewBook0 = null;
    oneThreeViewHolder.mExViewBook1 = null;
    oneThreeViewHolder.mExViewBook2 = null;
    oneThreeViewHolder.mExViewBook3 = null;
  }
}
