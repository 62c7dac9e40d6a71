/*
 * Binds the one root layout of the individuation row to its holder and clears it on unbind.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class HomePortletAdapter$IndividuationViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.IndividuationViewHolder target;

  public HomePortletAdapter$IndividuationViewHolder_ViewBinding(
      HomePortletAdapter.IndividuationViewHolder target, View source) {
    this.target = target;

    // rl_individuation must be a RelativeLayout or a subclass, or the constructor throws.
    target.mRlRootView = Utils.findRequiredViewAsType(source, R.id.rl_individuation, "field 'mRlRootView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.IndividuationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any repeat call fail at the check above.
    this.target = null;

    target.mRlRootView = null;
  }
}
