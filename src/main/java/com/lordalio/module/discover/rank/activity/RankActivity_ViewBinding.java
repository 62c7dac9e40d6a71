/*
 * Binds RankActivity's no-network view and clears it again, layered on top of the base tab
 * activity's bindings.
 */
package com.lordalio.module.discover.rank.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.base.BaseTabActivity_ViewBinding;
import com.lordalio.widget.NoNetWorkView;

public class RankActivity_ViewBinding extends BaseTabActivity_ViewBinding {
    private RankActivity target;

    public RankActivity_ViewBinding(RankActivity target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws if the layout has no view_no_net view.
        target.mViewNetError = Utils.findRequiredViewAsType(source, R.id.view_no_net, "field 'mViewNetError'", NoNetWorkView.class);
    }

    @Override
    public void unbind() {
        RankActivity target = this.target;
        // A second unbind throws instead of silently clearing a null target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mViewNetError = null;
        super.unbind();
    }
}
