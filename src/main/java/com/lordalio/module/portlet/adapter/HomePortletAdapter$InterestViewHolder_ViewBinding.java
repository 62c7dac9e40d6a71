/*
 * Binds the interest row's title text and tag icon to its holder, and nulls both in unbind.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class HomePortletAdapter$InterestViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.InterestViewHolder target;

  public HomePortletAdapter$InterestViewHolder_ViewBinding(
      HomePortletAdapter.InterestViewHolder target, View source) {
    this.target = target;

    // These ids differ from the shared header ids other rows use (tv_title, iv_label_icon), so
    // this row's layout needs tv_your_likes and iv_subscribe_tags.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_your_likes, "field 'mTitle'", TextView.class);
    target.mIvLabelIcon = Utils.findRequiredViewAsType(source, R.id.iv_subscribe_tags, "field 'mIvLabelIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.InterestViewHolder target = this.target;
    // Guards against a repeated unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mIvLabelIcon = null;
  }
}
