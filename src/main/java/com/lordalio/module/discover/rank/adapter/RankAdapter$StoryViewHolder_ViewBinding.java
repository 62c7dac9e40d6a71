/*
 * Finds the eight views of a story rank row by id and assigns them to a
 * RankAdapter.StoryViewHolder, through ButterKnife.bind in that holder's constructor; unbind nulls
 * the same fields. Unlike the other fields, the divider is looked up as a plain View with no type
 * check.
 */
package com.lordalio.module.discover.rank.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.module.bookshlef.view.BookNameView;

public class RankAdapter$StoryViewHolder_ViewBinding implements Unbinder {
  /**
   * Bound holder; it is null after unbind, which is how a repeated unbind is detected.
   */
  private RankAdapter.StoryViewHolder target;

  public RankAdapter$StoryViewHolder_ViewBinding(RankAdapter.StoryViewHolder target, View source) {
    this.target = target;

    // Each typed lookup throws if the id is absent or the view has another class.
    target.mIvItemRankBookImg = Utils.findRequiredViewAsType(source, R.id.iv_item_rank_book_img, "field 'mIvItemRankBookImg'", ImageView.class);
    target.mTvItemRankBookName = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_name, "field 'mTvItemRankBookName'", BookNameView.class);
    target.mTvItemRankBookReaded = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_readed, "field 'mTvItemRankBookReaded'", TextView.class);
    target.mTvItemRankBookFlag = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_flag, "field 'mTvItemRankBookFlag'", TextView.class);
    target.mViewReadCount = Utils.findRequiredViewAsType(source, R.id.view_read_count, "field 'mViewReadCount'", LinearLayout.class);
    target.mTvItemRankBookBy = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_by, "field 'mTvItemRankBookBy'", TextView.class);
    target.mTvItemRankBookCount = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_count, "field 'mTvItemRankBookCount'", TextView.class);
    // findRequiredView only checks that the id exists, since the field is a plain View.
    target.mVItemRankBookDivider = Utils.findRequiredView(source, R.id.v_item_rank_book_divider, "field 'mVItemRankBookDivider'");
  }

  @Override
  public void unbind() {
    RankAdapter.StoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    target.mIvItemRankBookImg = null;
    target.mTvItemRankBookName = null;
    target.mTvItemRankBookReaded = null;
    target.mTvItemRankBookFlag = null;
    target.mViewReadCount = null;
    target.mTvItemRankBookBy = null;
    target.mTvItemRankBookCount = null;
    target.mVItemRankBookDivider = null;
  }
}
