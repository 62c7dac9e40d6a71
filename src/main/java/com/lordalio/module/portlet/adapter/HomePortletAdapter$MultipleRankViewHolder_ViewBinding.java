/*
 * Looks up the views of a MultipleRankViewHolder by resource id inside a source view and writes
 * them straight into the holder's fields, then nulls those fields again on unbind. All seven
 * lookups run in the constructor, so building the binding throws if the layout lacks one of the
 * ids or holds a view of the wrong class there. The binding keeps the holder only so unbind can
 * reach it later. Unbind works once, and a second call throws.
 */
package com.lordalio.module.portlet.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;

public class HomePortletAdapter$MultipleRankViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is what marks the binding as already
   * cleared.
   */
  private HomePortletAdapter.MultipleRankViewHolder multipleRankViewHolder;

  public HomePortletAdapter$MultipleRankViewHolder_ViewBinding(
      HomePortletAdapter.MultipleRankViewHolder multipleRankViewHolder, View source) {
    this.multipleRankViewHolder = multipleRankViewHolder;
    multipleRankViewHolder.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvIcon'", ImageView.class);
    multipleRankViewHolder.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    multipleRankViewHolder.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    multipleRankViewHolder.mRefreshView = Utils.findRequiredViewAsType(source, R.id.subject_horizontal_scroll_view, "field 'mRefreshView'", PullToRefreshHorizontalScrollView.class);
    multipleRankViewHolder.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
    // Plain lookup without a class check, so any View carrying this id is accepted.
    multipleRankViewHolder.mRootView = Utils.findRequiredView(source, R.id.home_portlet_root_view, "field 'mRootView'");
    multipleRankViewHolder.mClTitle = Utils.findRequiredViewAsType(source, R.id.cl_title, "field 'mClTitle'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.MultipleRankViewHolder multipleRankViewHolder = this.multipleRankViewHolder;
    if (multipleRankViewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.multipleRankViewHolder = null;
    multipleRankViewHolder.mIvIcon = null;
    multipleRankViewHolder.mTitle = null;
    multipleRankViewHolder.mTvMore = null;
    multipleRankViewHolder.mRefreshView = null;
    multipleRankViewHolder.mLlContainer = null;
    multipleRankViewHolder.mRootView = null;
    multipleRankViewHolder.mClTitle = null;
  }
}
