/*
 * Fills the head-card holder of IdolRankAdapter with its avatar, name and energy-count views by
 * resource id, and nulls them in unbind. Each lookup is required and typed, so the head layout
 * must contain all three ids with these view classes.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class IdolRankAdapter$IdolHeadViewHolder_ViewBinding implements Unbinder {
  private IdolRankAdapter.IdolHeadViewHolder target;

  public IdolRankAdapter$IdolHeadViewHolder_ViewBinding(IdolRankAdapter.IdolHeadViewHolder target,
      View source) {
    this.target = target;

    // The head avatar uses ic_idol_head, while the row layout uses iv_idol_head.
    target.mIvIdolHead = Utils.findRequiredViewAsType(source, R.id.ic_idol_head, "field 'mIvIdolHead'", ImageView.class);
    target.mTvIdolName = Utils.findRequiredViewAsType(source, R.id.tv_idol_name, "field 'mTvIdolName'", TextView.class);
    target.mTvEnergyCount = Utils.findRequiredViewAsType(source, R.id.tv_energy_count, "field 'mTvEnergyCount'", TextView.class);
  }

  @Override
  public void unbind() {
    IdolRankAdapter.IdolHeadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIdolHead = null;
    target.mTvIdolName = null;
    target.mTvEnergyCount = null;
  }
}
