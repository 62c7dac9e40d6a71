/*
 * Finds the RecyclerView of a NavigationViewHolder under the recyclerView id and stores it in the
 * holder, and unbind later sets that field to null. A missing id, or a view that is not a
 * RecyclerView, makes the constructor throw.
 */
package com.lordalio.module.portlet.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class HomePortletAdapter$NavigationViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.NavigationViewHolder navigationViewHolder;

  public HomePortletAdapter$NavigationViewHolder_ViewBinding(
      HomePortletAdapter.NavigationViewHolder navigationViewHolder, View source) {
    this.navigationViewHolder = navigationViewHolder;
    navigationViewHolder.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.NavigationViewHolder navigationViewHolder = this.navigationViewHolder;
    // Only the first unbind finds a holder here; later calls throw.
    if (navigationViewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.navigationViewHolder = null;
    navigationViewHolder.mRecyclerView = null;
  }
}
