/*
 * Fills a navigation entry holder's icon and name fields from the given view by resource id, and
 * nulls them in unbind. Both lookups are required and typed, so the layout must have an ImageView
 * and a TextView at those ids.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class NavigationAdapter$NavigationItemViewHolder_ViewBinding implements Unbinder {
  private NavigationAdapter$NavigationItemViewHolder target;

  public NavigationAdapter$NavigationItemViewHolder_ViewBinding(NavigationAdapter$NavigationItemViewHolder target,
      View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_item_portlet_index, "field 'mIvIcon'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_item_portlet_index, "field 'mTvName'", TextView.class);
  }

  @Override
  public void unbind() {
    NavigationAdapter$NavigationItemViewHolder target = this.target;
    // Only the first unbind succeeds; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvName = null;
  }
}
