/*
 * Looks up the ten child views of a ranked book row by resource id and stores them in the matching
 * fields of a RankAdapter.BookViewHolder, and unbind later clears those fields. The constructor
 * runs when ButterKnife.bind(this, itemView) is called in the holder's constructor, so every id
 * below has to exist in the inflated row layout. unbind may run only once per binding.
 */
package com.lordalio.module.discover.rank.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.module.bookshlef.view.BookNameView;

public class RankAdapter$BookViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets it to null to mark the binding as released.
   */
  private RankAdapter.BookViewHolder target;

  public RankAdapter$BookViewHolder_ViewBinding(RankAdapter.BookViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class, and the quoted field name goes into that error message.
    target.mIvItemRankBookImg = Utils.findRequiredViewAsType(source, R.id.iv_item_rank_book_img, "field 'mIvItemRankBookImg'", ImageView.class);
    target.mTvItemRankBookName = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_name, "field 'mTvItemRankBookName'", BookNameView.class);
    target.mLlSigned = Utils.findRequiredViewAsType(source, R.id.ll_signed, "field 'mLlSigned'", LinearLayout.class);
    target.mTvItemRankBookBy = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_by, "field 'mTvItemRankBookBy'", TextView.class);
    target.mTvItemRankBookCount = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_count, "field 'mTvItemRankBookCount'", TextView.class);
    target.mTvItemRankBookReaded = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_readed, "field 'mTvItemRankBookReaded'", TextView.class);
    target.mTvItemRankBookFlag = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_flag, "field 'mTvItemRankBookFlag'", TextView.class);
    target.mTvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'mTvRank'", TextView.class);
    target.mAdRoot = Utils.findRequiredViewAsType(source, R.id.view_express_ad_container, "field 'mAdRoot'", ViewGroup.class);
    target.mBookRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mBookRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RankAdapter.BookViewHolder target = this.target;
    // A second unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvItemRankBookImg = null;
    target.mTvItemRankBookName = null;
    target.mLlSigned = null;
    target.mTvItemRankBookBy = null;
    target.mTvItemRankBookCount = null;
    target.mTvItemRankBookReaded = null;
    target.mTvItemRankBookFlag = null;
    target.mTvRank = null;
    target.mAdRoot = null;
    target.mBookRoot = null;
  }
}
