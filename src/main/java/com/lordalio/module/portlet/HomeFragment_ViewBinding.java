/*
 * Finds each view of the home layout by id in the given root view and assigns it to the matching
 * HomeFragment field, casting to the field's type. findRequiredViewAsType receives a field
 * description for its error messages. unbind nulls the same fields so the fragment stops holding
 * the views, and it can run only once.
 */
package com.lordalio.module.portlet;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.module.portlet.customview.RewardBoothView;
import com.lordalio.widget.NoNetWorkView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind, which uses null here to detect a second call.
   */
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.mIvMoreTags = Utils.findRequiredViewAsType(source, R.id.iv_home_index_more_tags, "field 'mIvMoreTags'", ImageView.class);
    target.mIvHomeIndexRedPackageBook = Utils.findRequiredViewAsType(source, R.id.iv_home_index_red_package_book, "field 'mIvHomeIndexRedPackageBook'", ImageView.class);
    target.mTvHomeIndexSearch = Utils.findRequiredViewAsType(source, R.id.tv_home_index_search, "field 'mTvHomeIndexSearch'", RewardBoothView.class);
    target.mTabVp = Utils.findRequiredViewAsType(source, R.id.tab_vp, "field 'mTabVp'", ViewPager.class);
    target.mViewNoNetwork = Utils.findRequiredViewAsType(source, R.id.no_network, "field 'mViewNoNetwork'", NoNetWorkView.class);
    target.mViewReadEntry = Utils.findRequiredViewAsType(source, R.id.sl_home_read_entry, "field 'mViewReadEntry'", LinearLayout.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mTvReadBook = Utils.findRequiredViewAsType(source, R.id.tv_last_read, "field 'mTvReadBook'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These fields must match the bindings in the constructor one for one, or a view reference
    // outlives unbind.
    target.mIvMoreTags = null;
    target.mIvHomeIndexRedPackageBook = null;
    target.mTvHomeIndexSearch = null;
    target.mTabVp = null;
    target.mViewNoNetwork = null;
    target.mViewReadEntry = null;
    target.mMagicIndicator = null;
    target.mTvReadBook = null;
  }
}
