/*
 * Finds the seven views of a custom column row under the given source view and stores them on the
 * holder; unbind nulls the same fields so the holder stops referencing the row.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;

public class HomePortletAdapter$CustomColumnViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.CustomColumnViewHolder target;

  public HomePortletAdapter$CustomColumnViewHolder_ViewBinding(
      HomePortletAdapter.CustomColumnViewHolder target, View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    // mIvMore and mRootView use findRequiredView, so they are kept as plain View and need no cast;
    // only a missing id can make these lookups throw.
    target.mIvMore = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
    // The scroll view type comes from the pull-to-refresh library, and the layout must use that
    // exact class or a subclass for the cast to succeed.
    target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.subject_horizontal_scroll_view, "field 'mRefreshView'", PullToRefreshHorizontalScrollView.class);
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
    target.mRootView = Utils.findRequiredView(source, R.id.home_portlet_root_view, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.CustomColumnViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTitle = null;
    target.mTvMore = null;
    target.mIvMore = null;
    target.mRefreshView = null;
    target.mLlContainer = null;
    target.mRootView = null;
  }
}
