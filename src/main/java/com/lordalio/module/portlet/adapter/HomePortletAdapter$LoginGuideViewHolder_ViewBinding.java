/*
 * Binds the login guide row's root view and its three text views, all looked up under the source
 * view, and releases them in unbind.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class HomePortletAdapter$LoginGuideViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.LoginGuideViewHolder target;

  public HomePortletAdapter$LoginGuideViewHolder_ViewBinding(
      HomePortletAdapter.LoginGuideViewHolder target, View source) {
    this.target = target;

    // The root is found by cl_book_root and kept as a plain View, so only its presence is checked.
    target.mViewRoot = Utils.findRequiredView(source, R.id.cl_book_root, "field 'mViewRoot'");
    target.mTvGuideLoginTitle = Utils.findRequiredViewAsType(source, R.id.tv_guide_login_title, "field 'mTvGuideLoginTitle'", TextView.class);
    target.mTvGuideLoginDes = Utils.findRequiredViewAsType(source, R.id.tv_guide_login_des, "field 'mTvGuideLoginDes'", TextView.class);
    // Each of the three TextView casts fails with IllegalStateException if its id is missing or
    // refers to another widget type.
    target.mTvHomePortletLogin = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_login, "field 'mTvHomePortletLogin'", TextView.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.LoginGuideViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewRoot = null;
    target.mTvGuideLoginTitle = null;
    target.mTvGuideLoginDes = null;
    target.mTvHomePortletLogin = null;
  }
}
