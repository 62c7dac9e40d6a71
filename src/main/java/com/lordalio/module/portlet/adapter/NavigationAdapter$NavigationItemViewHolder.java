/*
 * Holds the icon and name views of one navigation entry; its view binding fills both fields from
 * the resource ids on the annotations below.
 */
package com.lordalio.module.portlet.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.col.shenqi.R;

class NavigationAdapter$NavigationItemViewHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.iv_item_portlet_index)
    ImageView mIvIcon;
  @BindView(R.id.tv_item_portlet_index)
    TextView mTvName;

  protected NavigationAdapter$NavigationItemViewHolder() {
    super(null);
  }
}
