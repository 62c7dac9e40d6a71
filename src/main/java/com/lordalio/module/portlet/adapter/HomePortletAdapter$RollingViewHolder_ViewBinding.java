/*
 * Binds a RollingViewHolder's RewardBoothView, found under the home_portlet_rolling id, and its
 * untyped root view from the source view, and nulls both on unbind. Construction throws if either
 * id is missing or the first view is not a RewardBoothView.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.module.portlet.customview.RewardBoothView;

public class HomePortletAdapter$RollingViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.RollingViewHolder rollingViewHolder;

  public HomePortletAdapter$RollingViewHolder_ViewBinding(
      HomePortletAdapter.RollingViewHolder rollingViewHolder, View source) {
    this.rollingViewHolder = rollingViewHolder;
    rollingViewHolder.mRewardBoothView = Utils.findRequiredViewAsType(source, R.id.home_portlet_rolling, "field 'mRewardBoothView'", RewardBoothView.class);
    rollingViewHolder.mRootView = Utils.findRequiredView(source, R.id.home_portlet_root_view, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.RollingViewHolder rollingViewHolder = this.rollingViewHolder;
    if (rollingViewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the stored holder first is what makes a second unbind throw.
    this.rollingViewHolder = null;
    rollingViewHolder.mRewardBoothView = null;
    rollingViewHolder.mRootView = null;
  }
}
