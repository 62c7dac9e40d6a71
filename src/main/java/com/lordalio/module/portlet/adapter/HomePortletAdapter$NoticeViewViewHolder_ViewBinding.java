/*
 * Binds a NoticeViewViewHolder to its notice view and root view, both looked up by id in the
 * source view, and clears both references on unbind. The root view uses the same
 * home_portlet_root_view id as several other holders in this package and is fetched untyped.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.module.portlet.customview.NoticeView;

public class HomePortletAdapter$NoticeViewViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.NoticeViewViewHolder target;

  public HomePortletAdapter$NoticeViewViewHolder_ViewBinding(
      HomePortletAdapter.NoticeViewViewHolder target, View source) {
    this.target = target;
    target.mNoticeView = Utils.findRequiredViewAsType(source, R.id.noticeView, "field 'mNoticeView'", NoticeView.class);
    target.mRootView = Utils.findRequiredView(source, R.id.home_portlet_root_view, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.NoticeViewViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.mNoticeView = null;
    target.mRootView = null;
  }
}
