/*
 * Connects the search-result user row's widgets to the UserViewHolder fields by finding each view
 * ID under the row's root view, and releases them again on unbind. Each lookup is required:
 * Utils.findRequiredViewAsType throws if the ID is absent from the layout or the view is not of
 * the given class, and its message names the field. ButterKnife.bind in UserViewHolder's
 * constructor creates this binding, so the fields are filled before setData first runs.
 */
package com.lordalio.module.discover.search.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;

public class GeneralSearchUserAdapter$UserViewHolder_ViewBinding implements Unbinder {
    private GeneralSearchUserAdapter.UserViewHolder target;

    public GeneralSearchUserAdapter$UserViewHolder_ViewBinding(GeneralSearchUserAdapter.UserViewHolder target, View source) {
        this.target = target;
        target.mAccountHeadview = Utils.findRequiredViewAsType(source, R.id.accountHeadview, "field 'mAccountHeadview'", AccountHeadView.class);
        target.mAccountNameView = Utils.findRequiredViewAsType(source, R.id.account_name_view, "field 'mAccountNameView'", AccountNameView.class);
        target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'mTvNickName'", FrameLayout.class);
        target.mFunsCount = Utils.findRequiredViewAsType(source, R.id.funscount, "field 'mFunsCount'", TextView.class);
        target.mTvMagnumOpus = Utils.findRequiredViewAsType(source, R.id.tvMagnumOpus, "field 'mTvMagnumOpus'", TextView.class);
        target.mV = Utils.findRequiredViewAsType(source, R.id.v, "field 'mV'", ImageView.class);
        // mIvFlag is bound to tv_follows_result as a TextView, and the adapter uses it as the
        // follow button.
        target.mIvFlag = Utils.findRequiredViewAsType(source, R.id.tv_follows_result, "field 'mIvFlag'", TextView.class);
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'mRootLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GeneralSearchUserAdapter.UserViewHolder target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing each field lets the row's views be released even while the holder itself stays
        // reachable.
        target.mAccountHeadview = null;
        target.mAccountNameView = null;
        target.mTvNickName = null;
        target.mFunsCount = null;
        target.mTvMagnumOpus = null;
        target.mV = null;
        target.mIvFlag = null;
        target.mRootLayout = null;
    }
}
