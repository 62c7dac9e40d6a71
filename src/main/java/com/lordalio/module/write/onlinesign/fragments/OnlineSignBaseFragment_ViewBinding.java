package com.lordalio.module.write.onlinesign.fragments;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.module.write.onlinesign.widget.OnlineSignStatusView;

/**
 * Binds the step bar shared by every sign step. The lookup is required, so each step's layout must
 * hold an OnlineSignStatusView under this id.
 */
public class OnlineSignBaseFragment_ViewBinding implements Unbinder {
  private OnlineSignBaseFragment target;

  public OnlineSignBaseFragment_ViewBinding(OnlineSignBaseFragment target, View source) {
    this.target = target;

    target.mOnlinesignStatusView = Utils.findRequiredViewAsType(source, R.id.view_onlinesign_status,
        "field 'mOnlinesignStatusView'", OnlineSignStatusView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineSignBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOnlinesignStatusView = null;
  }
}
