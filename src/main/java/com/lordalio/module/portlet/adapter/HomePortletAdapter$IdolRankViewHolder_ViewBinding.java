/*
 * Binds the idol rank row's header views and two root-like fields to views found under the source,
 * and nulls all six in unbind.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class HomePortletAdapter$IdolRankViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.IdolRankViewHolder target;

  public HomePortletAdapter$IdolRankViewHolder_ViewBinding(
      HomePortletAdapter.IdolRankViewHolder target, View source) {
    this.target = target;

    // mVRoot and mViewRoot are separate fields bound to different ids: mVRoot to idol_rank_root as
    // a plain View, and mViewRoot to ll_idol_container as a LinearLayout.
    target.mVRoot = Utils.findRequiredView(source, R.id.idol_rank_root, "field 'mVRoot'");
    target.mIvLabelIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvLabelIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    // The LinearLayout cast throws if ll_idol_container is of another type.
    target.mViewRoot = Utils.findRequiredViewAsType(source, R.id.ll_idol_container, "field 'mViewRoot'", LinearLayout.class);
    target.mIvMore = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.IdolRankViewHolder target = this.target;
    // Throws on a second unbind because target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVRoot = null;
    target.mIvLabelIcon = null;
    target.mTvTitle = null;
    target.mTvMore = null;
    target.mViewRoot = null;
    target.mIvMore = null;
  }
}
