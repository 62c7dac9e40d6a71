/*
 * Fills a banner row holder's two view fields from the inflated row at construction, and nulls
 * them in unbind so the holder drops its view references.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.widget.banner.CustomerBanner;
import com.col.shenqi.R;

public class HomePortletAdapter$BannerHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.BannerHolder target;

  public HomePortletAdapter$BannerHolder_ViewBinding(HomePortletAdapter.BannerHolder target,
      View source) {
    this.target = target;

    target.mHomePortletBanner = Utils.findRequiredViewAsType(source, R.id.home_portlet_banner, "field 'mHomePortletBanner'", CustomerBanner.class);
    target.mRootView = Utils.findRequiredView(source, R.id.banner_root, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.BannerHolder target = this.target;
    // A second unbind finds the target already cleared and throws, rather than quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomePortletBanner = null;
    target.mRootView = null;
  }
}
