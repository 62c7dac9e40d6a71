/*
 * Binds a horizontal list row to its holder: the header views, the list and the row root are found
 * under the source view, and unbind nulls them.
 */
package com.lordalio.module.portlet.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class HomePortletAdapter$HorizontalScrollViewViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.HorizontalScrollViewViewHolder target;

  public HomePortletAdapter$HorizontalScrollViewViewHolder_ViewBinding(
      HomePortletAdapter.HorizontalScrollViewViewHolder target, View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    target.mIvMore = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
    // ll_container is cast to RecyclerView here, while the custom column binding casts the same id
    // to LinearLayout, so each row's own layout decides which type that id holds.
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", RecyclerView.class);
    target.mRootView = Utils.findRequiredView(source, R.id.home_portlet_root_view, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.HorizontalScrollViewViewHolder target = this.target;
    // A repeated unbind throws here because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTitle = null;
    target.mTvMore = null;
    target.mIvMore = null;
    target.mLlContainer = null;
    target.mRootView = null;
  }
}
