/*
 * Binds the single contribute image of its holder from the row layout and clears it on unbind.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class HomePortletAdapter$ContributeViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.ContributeViewHolder target;

  public HomePortletAdapter$ContributeViewHolder_ViewBinding(
      HomePortletAdapter.ContributeViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException if iv_want_contribute is missing or is not an ImageView.
    target.mIvContribute = Utils.findRequiredViewAsType(source, R.id.iv_want_contribute, "field 'mIvContribute'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.ContributeViewHolder target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of an already detached
    // holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvContribute = null;
  }
}
