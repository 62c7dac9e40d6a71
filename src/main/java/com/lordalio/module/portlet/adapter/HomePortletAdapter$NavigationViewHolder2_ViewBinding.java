/*
 * Binds the single NavigationView of a NavigationViewHolder2 from its item view by resource id and
 * clears it on unbind. Construction fails if the id is missing or the view is not a
 * NavigationView, and a second unbind throws IllegalStateException.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.module.portlet.customview.NavigationView;

public class HomePortletAdapter$NavigationViewHolder2_ViewBinding implements Unbinder {
  private HomePortletAdapter.NavigationViewHolder2 navigationViewHolder2;

  public HomePortletAdapter$NavigationViewHolder2_ViewBinding(
      HomePortletAdapter.NavigationViewHolder2 navigationViewHolder2, View source) {
    this.navigationViewHolder2 = navigationViewHolder2;
    navigationViewHolder2.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'mNavigationView'", NavigationView.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.NavigationViewHolder2 navigationViewHolder2 = this.navigationViewHolder2;
    if (navigationViewHolder2 == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is dropped before the field is cleared; the local copy still reaches the
    // holder.
    this.navigationViewHolder2 = null;
    navigationViewHolder2.mNavigationView = null;
  }
}
