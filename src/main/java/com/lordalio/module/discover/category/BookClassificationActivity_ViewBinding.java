/*
 * Connects the four views declared with @BindView in BookClassificationActivity to views found in
 * the source layout, and clears them again when unbound. The constructor looks up each view by id,
 * failing if a view is missing or of the wrong type. unbind may run only once and nulls the fields
 * before the base binding clears its own.
 */
package com.lordalio.module.discover.category;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.col.shenqi.R;
import com.lordalio.base.BaseRvActivity_ViewBinding;
import com.lordalio.widget.classification.BookClassificationView;

public class BookClassificationActivity_ViewBinding extends BaseRvActivity_ViewBinding {
    private BookClassificationActivity activity;

    public BookClassificationActivity_ViewBinding(BookClassificationActivity activity, View source) {
        super(activity, source);
        this.activity = activity;

        activity.mBookClassificationMenu = Utils.findRequiredViewAsType(source, R.id.view_book_classification, "field 'mBookClassificationMenu'", BookClassificationView.class);
        activity.mTvBookClassificationVew = Utils.findRequiredViewAsType(source, R.id.tv_book_classification_menu, "field 'mTvBookClassificationVew'", TextView.class);
        activity.mViewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'mViewEmpty'");
        activity.mVMenuHideState = Utils.findRequiredView(source, R.id.view_menu_hide_status, "field 'mVMenuHideState'");
    }

    @Override
    public void unbind() {
        BookClassificationActivity activity = this.activity;
        // A second unbind finds the reference already cleared and throws.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.activity = null;

        activity.mBookClassificationMenu = null;
        activity.mTvBookClassificationVew = null;
        activity.mViewEmpty = null;
        activity.mVMenuHideState = null;

        // The base class clears its bindings after the subclass has cleared its own.
        super.unbind();
    }
}
