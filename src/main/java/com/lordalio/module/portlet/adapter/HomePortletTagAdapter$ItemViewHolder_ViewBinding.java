/*
 * Wires an ItemViewHolder to its two row views: the constructor finds the cover image and the tag
 * name by id in the source view and stores them on the holder, and unbind clears them.
 * ButterKnife.bind in the holder finds this class by the holder's nested-class name.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class HomePortletTagAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private HomePortletTagAdapter.ItemViewHolder target;

  public HomePortletTagAdapter$ItemViewHolder_ViewBinding(
      HomePortletTagAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_item_home_portlet_hot_rank, "field 'mCover'", ImageView.class);
    target.mTvTagName = Utils.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'mTvTagName'", TextView.class);
  }

  @Override
  public void unbind() {
    HomePortletTagAdapter.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mTvTagName = null;
  }
}
