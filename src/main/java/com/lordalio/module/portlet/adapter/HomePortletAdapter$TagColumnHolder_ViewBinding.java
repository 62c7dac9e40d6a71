/*
 * Binds the seven view fields of a TagColumnHolder from a source view by resource id and nulls
 * them on unbind. The title row views share their ids with the other holders in this package that
 * show a title. mRecyclerView uses the same recyclerView id as the NavigationViewHolder binding,
 * so these ids must be present in this holder's layout as well. A missing id or a wrong view class
 * makes the constructor throw, and a second unbind throws too.
 */
package com.lordalio.module.portlet.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class HomePortletAdapter$TagColumnHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.TagColumnHolder tagColumnHolder;

  public HomePortletAdapter$TagColumnHolder_ViewBinding(
      HomePortletAdapter.TagColumnHolder tagColumnHolder, View source) {
    this.tagColumnHolder = tagColumnHolder;
    // The root and more-icon lookups skip the class check and accept any View.
    tagColumnHolder.mViewRoot = Utils.findRequiredView(source, R.id.view_root, "field 'mViewRoot'");
    tagColumnHolder.mClTitle = Utils.findRequiredViewAsType(source, R.id.cl_title, "field 'mClTitle'", ConstraintLayout.class);
    tagColumnHolder.mIvLabelIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvLabelIcon'", ImageView.class);
    tagColumnHolder.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    tagColumnHolder.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    tagColumnHolder.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    tagColumnHolder.mIvMore = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.TagColumnHolder tagColumnHolder = this.tagColumnHolder;
    if (tagColumnHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.tagColumnHolder = null;
    tagColumnHolder.mViewRoot = null;
    tagColumnHolder.mClTitle = null;
    tagColumnHolder.mIvLabelIcon = null;
    tagColumnHolder.mTvTitle = null;
    tagColumnHolder.mTvMore = null;
    tagColumnHolder.mRecyclerView = null;
    tagColumnHolder.mIvMore = null;
  }
}
