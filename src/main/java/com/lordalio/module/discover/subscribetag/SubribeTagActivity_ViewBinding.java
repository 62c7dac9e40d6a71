/*
 * Connects the tag screen's four view fields to views found by id in the inflated layout, and
 * clears them again. The constructor fills the hint text, the pager, the page indicator and the
 * finish button. unbind nulls them and drops the target link.
 */
package com.lordalio.module.discover.subscribetag;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.widget.ViewPagerPointIndicator;

public class SubribeTagActivity_ViewBinding implements Unbinder {
  private SubribeTagActivity target;

  /**
   * Each lookup is required and typed, so a missing id or a wrong view class fails here rather
   * than later.
   */
  public SubribeTagActivity_ViewBinding(SubribeTagActivity target, View source) {
    this.target = target;

    target.textViewHint = Utils.findRequiredViewAsType(source, R.id.tv_subribe_tag, "field 'textViewHint'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_subribe_tag, "field 'viewPager'", ViewPager.class);
    target.viewPagerPointIndicator = Utils.findRequiredViewAsType(source, R.id.vppi_subribe_tag, "field 'viewPagerPointIndicator'", ViewPagerPointIndicator.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_subribe_tag, "field 'btnRegister'", Button.class);
  }

  @Override
  public void unbind() {
    SubribeTagActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewHint = null;
    target.viewPager = null;
    target.viewPagerPointIndicator = null;
    target.btnRegister = null;
  }
}
