/*
 * Shows the category list as a panel that fills the screen below the status bar and a 46dp top
 * strip, sliding down from the top when attached and back up when dismissed. The list is a
 * CategoryAdapter built in createContentView from the constructor's categories plus the callback
 * and selected id set before then. While either slide runs, the isEntering and isExiting flags
 * make the dialog swallow touches and ignore Back, and the window only really closes, through
 * dismissSuper, once the exit slide ends.
 */
package com.lordalio.module.discover.category;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.bar.ImmersionBar;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.discover.category.adapter.CategoryAdapter;
import com.lordalio.module.discover.category.listener.CategoryTagListener;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CategoryDialog extends BaseDialog implements View.OnClickListener {

    private Animation enterAnimation;
    private Animation exitAnimation;
    private CategoryDialogDismissListener dismissListener;
    public CategoryTagListener callback;
    /**
     * Length in milliseconds of both the enter and the exit slide.
     */
    private int animDuration = 350;
    /**
     * True from the start to the end of the enter slide; dispatchTouchEvent and onBackPressed read
     * it to block input meanwhile.
     */
    private boolean isEntering;
    private boolean isExiting;
	private List<Category> categories;
    private ScrollView scrollView;
	private int selectedTagId;
	private CategoryAdapter groupAdapter;
	private WrapContentListView listView;

    public CategoryDialog(Context context, List<Category> categories) {
        super(context, R.style.BaseDialogStyle);
        // The panel height is the screen height minus the status bar and a 46dp bar, e.g. 1920 -
        // 72 - 138 = 1710 px on a density-3 screen.
        float screenHeight = DisplayUtil.getScreenSize(context)[1];//屏幕高度
        float statusBarHeight = ImmersionBar.getStatusBarHeight(context);//状态栏高度
        float titleBarHeight = DisplayUtil.dip2px(context, 46);
        contentHeight = screenHeight - statusBarHeight - titleBarHeight;
        // Anchoring the window at the bottom with that height leaves the top strip uncovered.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getAttributes().height = (int)contentHeight;
        // Moves only along Y, from one panel height above its resting place (-1 of its own height)
        // down to 0, so the panel drops in from the top.
        enterAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                -1f,
                Animation.RELATIVE_TO_SELF,
                0f);
        // The reverse of the enter slide: from 0 to one panel height upward.
        exitAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                -1f
        );
        this.categories = categories;
    }

    /**
     * Starts the exit slide on containerLayout and closes the window only in onAnimationEnd; with
     * no animation set it closes at once.
     */
    protected void playExitAnimation() {
        if (exitAnimation != null) {
            exitAnimation.setDuration(animDuration);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isExiting = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isExiting = false;
                    dismissSuper();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            containerLayout.startAnimation(exitAnimation);
        } else {
            dismissSuper();
        }
    }


    /**
     * The dismiss listener is told right away, while the exit slide is still running and before
     * the window has actually closed.
     */
    @Override
    public void dismiss() {
        playExitAnimation();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true while a slide runs consumes the event, so taps can't reach the list or
        // start a second dismiss mid-animation.
        return (isEntering || isExiting) || super.dispatchTouchEvent(ev);
    }

    protected void startEnterAnimation() {
        if (enterAnimation != null) {
            enterAnimation.setDuration(animDuration);
            enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isEntering = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isEntering = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            containerLayout.startAnimation(enterAnimation);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startEnterAnimation();
    }

    @Override
    public void onBackPressed() {
        // Back is dropped during either slide, so it can't restart dismissal while the exit slide
        // is running.
        if (!(isEntering || isExiting)) {
            super.onBackPressed();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The system dim is turned off and replaced by a half-transparent black background on
        // rootLayout, with its content gravity set to the top.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        rootLayout.setBackgroundColor(Color.parseColor("#7F000000"));
        rootLayout.setGravity(Gravity.TOP);
    }

    @Override
    public View createContentView() {
        scrollView = (ScrollView) LayoutInflater.from(context).inflate(R.layout.dialog_category_group,null);
		listView = (WrapContentListView)scrollView.findViewById(R.id.list_category_group);
		// The adapter takes callback and selectedTagId as they are now. setSelectedTagId forwards
		// later changes, but a later setCallback does not reach the adapter.
		groupAdapter = new CategoryAdapter(getContext(), categories, callback, true, selectedTagId);
		listView.setAdapter(groupAdapter);
        setupContent();
        return scrollView;
    }

    private void setupContent() {
    }

    @Override
    public boolean initSize() {
        return false;
    }

	/**
	 * Before createContentView runs the id is only stored and later handed to the new adapter;
	 * afterwards it is also pushed to the existing adapter.
	 */
	public void setSelectedTagId(int selectedTagId) {
		this.selectedTagId = selectedTagId;
		if(null != groupAdapter){
			groupAdapter.setSelectedId(selectedTagId);
		}
	}

    public void setDismissListener(CategoryDialogDismissListener mCallback) {
        this.dismissListener = mCallback;
    }

    public interface CategoryDialogDismissListener{
        public void onDismiss();
    }

    public void setCallback(CategoryTagListener callback) {
        this.callback = callback;
    }
}
