/*
 * Binds each view field of the book search result holder to its view in the inflated row by id,
 * and lets the fields be released again. The constructor fills all eleven fields from the source
 * view at once; unbind clears them and may be called only once per instance.
 */
package com.lordalio.module.discover.search.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.module.bookshlef.view.BookNameView;

public class GeneralSearchBookAdapter$BookViewHolder_ViewBinding implements Unbinder {
  private GeneralSearchBookAdapter.BookViewHolder target;

  /**
   * Each lookup searches source for the id and casts the view to the listed class. The quoted
   * field name goes into the error raised when a required view is absent or has the wrong type, so
   * a layout missing any of these ids fails here rather than at first use.
   */
  public GeneralSearchBookAdapter$BookViewHolder_ViewBinding(GeneralSearchBookAdapter.BookViewHolder target,
      View source) {
    this.target = target;

    target.mIvItemRankBookImg = Utils.findRequiredViewAsType(source, R.id.iv_item_rank_book_img, "field 'mIvItemRankBookImg'", ImageView.class);
    target.mTvItemRankBookName = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_name, "field 'mTvItemRankBookName'", BookNameView.class);
    target.mLlSigned = Utils.findRequiredViewAsType(source, R.id.ll_signed, "field 'mLlSigned'", LinearLayout.class);
    target.mTvItemRankBookBy = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_by, "field 'mTvItemRankBookBy'", TextView.class);
    target.mTvItemRankBookCount = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_count, "field 'mTvItemRankBookCount'", TextView.class);
    target.mTvItemRankBookReaded = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_readed, "field 'mTvItemRankBookReaded'", TextView.class);
    target.mTvItemRankBookFlag = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_flag, "field 'mTvItemRankBookFlag'", TextView.class);
    // The divider needs no cast because its field is a plain View.
    target.mVItemRankBookDivider = Utils.findRequiredView(source, R.id.v_item_rank_book_divider, "field 'mVItemRankBookDivider'");
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", LinearLayout.class);
    target.mViewBookRoot = Utils.findRequiredViewAsType(source, R.id.ll_book_container, "field 'mViewBookRoot'", LinearLayout.class);
    target.mViewAdRoot = Utils.findRequiredViewAsType(source, R.id.ll_ad_container, "field 'mViewAdRoot'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    GeneralSearchBookAdapter.BookViewHolder target = this.target;
    // A cleared target marks this binding as spent, so a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvItemRankBookImg = null;
    target.mTvItemRankBookName = null;
    target.mLlSigned = null;
    target.mTvItemRankBookBy = null;
    target.mTvItemRankBookCount = null;
    target.mTvItemRankBookReaded = null;
    target.mTvItemRankBookFlag = null;
    target.mVItemRankBookDivider = null;
    target.mRoot = null;
    target.mViewBookRoot = null;
    target.mViewAdRoot = null;
  }
}
