/*
 * Binds and unbinds the view that BaseRvActivity needs. The constructor sets mRecyclerView from
 * R.id.recyclerView, and unbind clears it and the target.
 */
package com.lordalio.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.widget.recyclerview.EasyRecyclerView;
import com.col.shenqi.R;

/**
 * findRequiredViewAsType fails if the layout has no R.id.recyclerView.
 */
public class BaseRvActivity_ViewBinding implements Unbinder {
    private BaseRvActivity target;

    public BaseRvActivity_ViewBinding(BaseRvActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or not an EasyRecyclerView, so
        // setupRecyclerView never sees a null list.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", EasyRecyclerView.class);
    }

    @Override
    public void unbind() {
        BaseRvActivity target = this.target;
        // A second unbind throws instead of passing silently, because the target was cleared by
        // the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
    }
}
