/*
 * Binds RankContainerFragment's three @BindView fields to views found by id in the given root.
 * Utils.findRequiredViewAsType fails if a view is absent or has another type. unbind nulls the
 * fields again and can run only once; a second call throws because target has already been
 * cleared.
 */
package com.lordalio.module.discover.rank.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class RankContainerFragment_ViewBinding implements Unbinder {
  private RankContainerFragment target;

  public RankContainerFragment_ViewBinding(RankContainerFragment target, View source) {
    this.target = target;

    target.mRvLeft = Utils.findRequiredViewAsType(source, R.id.fl_rank_menu_left, "field 'mRvLeft'", ListView.class);
    target.mVRight = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mVRight'", FrameLayout.class);
    target.mTvRankTips = Utils.findRequiredViewAsType(source, R.id.tv_rank_tips, "field 'mTvRankTips'", TextView.class);
  }

  @Override
  public void unbind() {
    RankContainerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a repeated unbind hits the IllegalStateException
    // above.
    this.target = null;

    target.mRvLeft = null;
    target.mVRight = null;
    target.mTvRankTips = null;
  }
}
