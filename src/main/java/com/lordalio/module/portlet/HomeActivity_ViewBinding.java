/*
 * Binds the home screen's root view from the inflated layout into the target's mRootView field and
 * clears it on unbind; a second unbind throws IllegalStateException.
 */
package com.lordalio.module.portlet;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredView(source, R.id.view_root, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
  }
}
