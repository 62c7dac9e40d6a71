/*
 * Binds the six view fields of a VerticalBookViewHolder from a source view by id and nulls them on
 * unbind. The constructor throws if any id is missing or a typed view has the wrong class, and
 * unbind throws if the bindings were already cleared.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class HomePortletAdapter$VerticalBookViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.VerticalBookViewHolder verticalBookViewHolder;

  public HomePortletAdapter$VerticalBookViewHolder_ViewBinding(
      HomePortletAdapter.VerticalBookViewHolder verticalBookViewHolder, View source) {
    this.verticalBookViewHolder = verticalBookViewHolder;
    // mViewRoot is the LinearLayout at ll_book_container, while mRootView further down is the
    // untyped view at view_root; the TagColumn binding maps view_root to its mViewRoot instead.
    verticalBookViewHolder.mViewRoot = Utils.findRequiredViewAsType(source, R.id.ll_book_container, "field 'mViewRoot'", LinearLayout.class);
    verticalBookViewHolder.mIvLabelIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvLabelIcon'", ImageView.class);
    verticalBookViewHolder.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    verticalBookViewHolder.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    verticalBookViewHolder.mRootView = Utils.findRequiredView(source, R.id.view_root, "field 'mRootView'");
    verticalBookViewHolder.mIvMore = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.VerticalBookViewHolder verticalBookViewHolder = this.verticalBookViewHolder;
    if (verticalBookViewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The holder reference goes first, then the six fields in constructor order.
    this.verticalBookViewHolder = null;
    verticalBookViewHolder.mViewRoot = null;
    verticalBookViewHolder.mIvLabelIcon = null;
    verticalBookViewHolder.mTvTitle = null;
    verticalBookViewHolder.mTvMore = null;
    verticalBookViewHolder.mRootView = null;
    verticalBookViewHolder.mIvMore = null;
  }
}
