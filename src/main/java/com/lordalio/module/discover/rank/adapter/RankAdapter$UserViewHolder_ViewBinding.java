/*
 * Binds the avatar, name, count and divider views of a user rank row into a
 * RankAdapter.UserViewHolder by resource id, and releases them in unbind, which throws if the
 * bindings were already cleared.
 */
package com.lordalio.module.discover.rank.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class RankAdapter$UserViewHolder_ViewBinding implements Unbinder {
  private RankAdapter.UserViewHolder target;

  public RankAdapter$UserViewHolder_ViewBinding(RankAdapter.UserViewHolder target, View source) {
    this.target = target;

    // The avatar only has to be an ImageView; the lookup throws if the id is missing or the view
    // has another class.
    target.mCivItemRankUserImg = Utils.findRequiredViewAsType(source, R.id.civ_item_rank_user_img, "field 'mCivItemRankUserImg'", ImageView.class);
    target.mTvItemRankUserName = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_user_name, "field 'mTvItemRankUserName'", TextView.class);
    target.mTvItemRankUserCount = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_user_count, "field 'mTvItemRankUserCount'", TextView.class);
    target.mVItemRankUserDivider = Utils.findRequiredView(source, R.id.v_item_rank_user_divider, "field 'mVItemRankUserDivider'");
  }

  @Override
  public void unbind() {
    RankAdapter.UserViewHolder target = this.target;
    // Guards against a second unbind after target was nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCivItemRankUserImg = null;
    target.mTvItemRankUserName = null;
    target.mTvItemRankUserCount = null;
    target.mVItemRankUserDivider = null;
  }
}
