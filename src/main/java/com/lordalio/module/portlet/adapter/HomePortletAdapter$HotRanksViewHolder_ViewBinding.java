/*
 * Binds the hot ranks row: a root view, a title bar with icon, title and more text, a RecyclerView
 * for entries and a more arrow, all looked up under the given source view; unbind clears them.
 */
package com.lordalio.module.portlet.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class HomePortletAdapter$HotRanksViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.HotRanksViewHolder target;

  public HomePortletAdapter$HotRanksViewHolder_ViewBinding(
      HomePortletAdapter.HotRanksViewHolder target, View source) {
    this.target = target;

    // mViewRoot and mIvMore stay plain View, so only a missing id can make these two lookups fail.
    target.mViewRoot = Utils.findRequiredView(source, R.id.view_root, "field 'mViewRoot'");
    target.mClTitle = Utils.findRequiredViewAsType(source, R.id.cl_title, "field 'mClTitle'", ConstraintLayout.class);
    target.mIvLabelIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvLabelIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    // The list id here is recyclerView, unlike the horizontal scroll row, which keeps its
    // RecyclerView under ll_container.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mIvMore = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.HotRanksViewHolder target = this.target;
    // Once cleared, the binding cannot be reused; a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewRoot = null;
    target.mClTitle = null;
    target.mIvLabelIcon = null;
    target.mTvTitle = null;
    target.mTvMore = null;
    target.mRecyclerView = null;
    target.mIvMore = null;
  }
}
