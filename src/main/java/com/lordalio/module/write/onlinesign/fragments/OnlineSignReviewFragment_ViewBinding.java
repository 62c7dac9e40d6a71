/*
 * Binds the review screen's grid, next button, back view and contact link after the base binding,
 * and nulls them on unbind, which throws if the binding was already cleared.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.widget.WrapContentGridView;

public class OnlineSignReviewFragment_ViewBinding extends OnlineSignBaseFragment_ViewBinding
{

  private OnlineSignReviewFragment target;

  public OnlineSignReviewFragment_ViewBinding(OnlineSignReviewFragment target, View source)
  {
    super(target, source);
    this.target = target;

    // The grid id must resolve to a WrapContentGridView, matching the field type, or binding
    // throws.
    target.gridReview = Utils.findRequiredViewAsType(source, R.id.grideview_onlinesign_review,
        "field 'gridReview'", WrapContentGridView.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_onlinesign_next, "field 'tv_next'",
        TextView.class);
    // backButton is looked up without a cast, so any widget type works for this id.
    target.backButton = Utils.findRequiredView(source, R.id.btn_onlinesign_back, "field 'backButton'");
    target.mTvContactUs = Utils.findRequiredViewAsType(source, R.id.tv_contact_us, "field 'mTvContactUs'",
        TextView.class);
  }

  @Override
  public void unbind()
  {
    OnlineSignReviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridReview = null;
    target.tv_next = null;
    target.backButton = null;
    target.mTvContactUs = null;

    super.unbind();
  }
}
