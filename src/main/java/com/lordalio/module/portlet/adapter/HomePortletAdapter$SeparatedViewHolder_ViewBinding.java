/*
 * Binds the one untyped view of a SeparatedViewHolder, found under home_portlet_separated, and
 * clears it on unbind. The constructor throws if the id is missing, and unbind throws if run
 * twice.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class HomePortletAdapter$SeparatedViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.SeparatedViewHolder separatedViewHolder;

  public HomePortletAdapter$SeparatedViewHolder_ViewBinding(
      HomePortletAdapter.SeparatedViewHolder separatedViewHolder, View source) {
    this.separatedViewHolder = separatedViewHolder;
    // No cast here: any View class at this id is accepted.
    separatedViewHolder.mView = Utils.findRequiredView(source, R.id.home_portlet_separated, "field 'mView'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.SeparatedViewHolder separatedViewHolder = this.separatedViewHolder;
    if (separatedViewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.separatedViewHolder = null;
    separatedViewHolder.mView = null;
  }
}
