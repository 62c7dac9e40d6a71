/*
 * Binds an OtherBannerHolder to its CustomerBanner and root view by id within the source view, and
 * releases both on unbind. Unlike most holders here, the root is looked up under banner_root
 * rather than home_portlet_root_view, and it is fetched without a class check.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.widget.banner.CustomerBanner;
import com.col.shenqi.R;

public class HomePortletAdapter$OtherBannerHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.OtherBannerHolder otherBannerHolder;

  public HomePortletAdapter$OtherBannerHolder_ViewBinding(
      HomePortletAdapter.OtherBannerHolder otherBannerHolder, View source) {
    this.otherBannerHolder = otherBannerHolder;
    otherBannerHolder.mHomePortletBanner = Utils.findRequiredViewAsType(source, R.id.home_portlet_banner, "field 'mHomePortletBanner'", CustomerBanner.class);
    otherBannerHolder.mRootView = Utils.findRequiredView(source, R.id.banner_root, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.OtherBannerHolder otherBannerHolder = this.otherBannerHolder;
    if (otherBannerHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Once this is nulled, a repeat unbind throws.
    this.otherBannerHolder = null;
    otherBannerHolder.mHomePortletBanner = null;
    otherBannerHolder.mRootView = null;
  }
}
