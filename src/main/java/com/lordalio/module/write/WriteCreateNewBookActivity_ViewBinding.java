/*
 * Binds the views of WriteCreateNewBookActivity through ButterKnife. The constructor finds each
 * view by id in source, casts it to the field's type and assigns it to the activity, and five of
 * these views also get click listeners that call an activity method. unbind undoes all of this
 * once: it nulls the activity fields, removes the five listeners and clears target, and a second
 * call throws IllegalStateException.
 */
package com.lordalio.module.write;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.col.shenqi.R;

public class WriteCreateNewBookActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as already released.
     */
    private WriteCreateNewBookActivity target;
    /**
     * This field and the four below keep the clickable views so unbind can remove their listeners.
     */
    private View bookCoverView;
    private View bookTagView;
    private View bookSummaryView;
    private View startWriteView;
    private View storyCoverView;

    /**
     * Every lookup is required: findRequiredView throws when an id is missing from source,
     * castView throws when the view has the wrong class, and the quoted field and method names
     * appear in those error messages.
     */
    public WriteCreateNewBookActivity_ViewBinding(final WriteCreateNewBookActivity target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.iv_write_create_book_cover, "field 'mIvBookCover' and method 'addBookCover'");
        target.mIvBookCover = Utils.castView(view, R.id.iv_write_create_book_cover, "field 'mIvBookCover'", ImageView.class);
        this.bookCoverView = view;
        // The debouncing listener drops a second click that arrives before the main thread has
        // handled the first, so a quick double tap calls addBookCover once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addBookCover();
            }
        });
        // Fields without a click handler are found and cast in one step.
        target.mEditBookName = Utils.findRequiredViewAsType(source, R.id.et_write_create_book_name, "field 'mEditBookName'", EditText.class);
        View view2 = Utils.findRequiredView(source, R.id.block_create_book_tag_setting, "field 'mBlockBookTag' and method 'createBookTag'");
        target.mBlockBookTag = Utils.castView(view2, R.id.block_create_book_tag_setting, "field 'mBlockBookTag'", RelativeLayout.class);
        this.bookTagView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.createBookTag();
            }
        });
        target.mEchoBookSettedTagOne = Utils.findRequiredViewAsType(source, R.id.tv_create_book_seted_tag_one, "field 'mEchoBookSettedTagOne'", TextView.class);
        View view3 = Utils.findRequiredView(source, R.id.block_create_book_summary_setting, "field 'mBlockBookSummary' and method 'createBookSummarySetting'");
        target.mBlockBookSummary = Utils.castView(view3, R.id.block_create_book_summary_setting, "field 'mBlockBookSummary'", RelativeLayout.class);
        this.bookSummaryView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.createBookSummarySetting();
            }
        });
        target.mTvBookSummary = Utils.findRequiredViewAsType(source, R.id.tv_create_book_summary, "field 'mTvBookSummary'", TextView.class);
        View view4 = Utils.findRequiredView(source, R.id.btn_create_book_start_write, "field 'mBtnStartWrite' and method 'startWrite'");
        target.mBtnStartWrite = Utils.castView(view4, R.id.btn_create_book_start_write, "field 'mBtnStartWrite'", Button.class);
        this.startWriteView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startWrite();
            }
        });
        // Kept as a plain View with no cast, so any view type is accepted for this id.
        target.mRootWriteCreateStoryCover = Utils.findRequiredView(source, R.id.root_write_create_story_cover, "field 'mRootWriteCreateStoryCover'");
        View view5 = Utils.findRequiredView(source, R.id.iv_write_create_story_cover, "field 'mIvWriteCreateStoryCover' and method 'addStoryCover'");
        target.mIvWriteCreateStoryCover = Utils.castView(view5, R.id.iv_write_create_story_cover, "field 'mIvWriteCreateStoryCover'", ImageView.class);
        this.storyCoverView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addStoryCover();
            }
        });
        target.mLabelWriteSettingTags = Utils.findRequiredViewAsType(source, R.id.label_write_setting_tags, "field 'mLabelWriteSettingTags'", TextView.class);
        target.mTvBookSummaryTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_summary_title, "field 'mTvBookSummaryTitle'", TextView.class);
        target.mSwitcherEnergyPlane = Utils.findRequiredViewAsType(source, R.id.tbtn_join_in_energy_value_plane, "field 'mSwitcherEnergyPlane'", ToggleButton.class);
        target.mTvEnergyPlan = Utils.findRequiredViewAsType(source, R.id.tv_energy_value_plan, "field 'mTvEnergyPlan'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before this.target is cleared, so the activity fields can still be
        // nulled after the binding is marked released.
        WriteCreateNewBookActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mIvBookCover = null;
        target.mEditBookName = null;
        target.mBlockBookTag = null;
        target.mEchoBookSettedTagOne = null;
        target.mBlockBookSummary = null;
        target.mTvBookSummary = null;
        target.mBtnStartWrite = null;
        target.mRootWriteCreateStoryCover = null;
        target.mIvWriteCreateStoryCover = null;
        target.mLabelWriteSettingTags = null;
        target.mTvBookSummaryTitle = null;
        target.mSwitcherEnergyPlane = null;
        target.mTvEnergyPlan = null;
        // Removing each listener drops the anonymous class that holds target, so these views no
        // longer keep the activity reachable.
        this.bookCoverView.setOnClickListener(null);
        this.bookCoverView = null;
        this.bookTagView.setOnClickListener(null);
        this.bookTagView = null;
        this.bookSummaryView.setOnClickListener(null);
        this.bookSummaryView = null;
        this.startWriteView.setOnClickListener(null);
        this.startWriteView = null;
        this.storyCoverView.setOnClickListener(null);
        this.storyCoverView = null;
    }
}
