/*
 * Binds a BaseTabActivity's pager and tab bar from the source view in the constructor, and sets
 * them back to null in unbind. Create it only after the layout is inflated. Call unbind only once:
 * it drops the target reference, so a second call throws.
 */
package com.lordalio.base;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;

/**
 * The layout must hold R.id.view_pager and R.id.tab_bar, or findRequiredViewAsType throws.
 */
public class BaseTabActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by the first unbind; a null here is how a repeated unbind is detected.
     */
    private BaseTabActivity target;

    public BaseTabActivity_ViewBinding(BaseTabActivity target, View source) {
        this.target = target;

        target.mVp = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mVp'", ViewPager.class);
        target.tabBar = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'tabBar'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BaseTabActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mVp = null;
        target.tabBar = null;
    }
}
