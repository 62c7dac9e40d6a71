/*
 * Fills the ranked-row holder of IdolRankAdapter with its rank badge, avatar, name, energy count
 * and rock icon, and clears all five in unbind. Every lookup is required and typed, so a missing
 * id or a wrong view class makes binding fail at once.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class IdolRankAdapter$IdolItemViewHolder_ViewBinding implements Unbinder {
  private IdolRankAdapter.IdolItemViewHolder target;

  public IdolRankAdapter$IdolItemViewHolder_ViewBinding(IdolRankAdapter.IdolItemViewHolder target,
      View source) {
    this.target = target;

    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_number_1, "field 'tvRank'", TextView.class);
    target.mIvIdolHead = Utils.findRequiredViewAsType(source, R.id.iv_idol_head, "field 'mIvIdolHead'", ImageView.class);
    target.mTvIdolName = Utils.findRequiredViewAsType(source, R.id.tv_idol_name_1, "field 'mTvIdolName'", TextView.class);
    // The energy-count field is bound to tv_idol_rank, the view the adapter fills with HTML from
    // pinned_item_info.quantum.
    target.mTvEnergyCount = Utils.findRequiredViewAsType(source, R.id.tv_idol_rank, "field 'mTvEnergyCount'", TextView.class);
    target.mIvRock = Utils.findRequiredViewAsType(source, R.id.iv_idol_rock, "field 'mIvRock'", ImageView.class);
  }

  @Override
  public void unbind() {
    IdolRankAdapter.IdolItemViewHolder target = this.target;
    // A binding can be released only once; the second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRank = null;
    target.mIvIdolHead = null;
    target.mTvIdolName = null;
    target.mTvEnergyCount = null;
    target.mIvRock = null;
  }
}
