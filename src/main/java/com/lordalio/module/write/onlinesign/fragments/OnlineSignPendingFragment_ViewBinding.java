/*
 * Binds the three text views of the pending screen after the base binding, and clears them on
 * unbind, which throws if the binding was already cleared.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.col.shenqi.R;

public class OnlineSignPendingFragment_ViewBinding extends OnlineSignBaseFragment_ViewBinding
{

  private OnlineSignPendingFragment target;

  public OnlineSignPendingFragment_ViewBinding(OnlineSignPendingFragment target, View source)
  {
    super(target, source);
    this.target = target;

    // Each id must exist and resolve to a TextView, or binding throws naming the quoted field.
    target.tvmodifytime = Utils.findRequiredViewAsType(source, R.id.onlinesign_pending_tv1,
        "field 'tvmodifytime'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.onlinesign_pending_tv0,
        "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.onlinesign_pending_tv2,
        "field 'tvSubtitle'", TextView.class);
  }

  @Override
  public void unbind()
  {
    OnlineSignPendingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvmodifytime = null;
    target.tvTitle = null;
    target.tvSubtitle = null;

    super.unbind();
  }
}
