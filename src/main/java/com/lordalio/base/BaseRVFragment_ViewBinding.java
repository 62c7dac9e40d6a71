package com.lordalio.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.widget.recyclerview.EasyRecyclerView;
import com.col.shenqi.R;

/**
 * Finds mRecyclerView by the recyclerView id in the source view, failing if that view is missing
 * or of another type. unbind clears the field and the held fragment. A second unbind throws
 * IllegalStateException.
 */
public class BaseRVFragment_ViewBinding implements Unbinder {
    private BaseRVFragment fragment;

    public BaseRVFragment_ViewBinding(BaseRVFragment fragment, View source) {
        this.fragment = fragment;

        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", EasyRecyclerView.class);
    }

    @Override
    public void unbind() {
        BaseRVFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing the reference first makes any later unbind call reach the exception above.
        this.fragment = null;

        fragment.mRecyclerView = null;
    }
}
