/*
 * Base for dialogs whose subclass supplies the content view and size ratios. onCreate wraps
 * createContentView() in a vertical container inside a centered root layout. Later,
 * onAttachedToWindow calls initSize() and sizes the container from widthRatio, heightRatio and
 * contentHeight. A click that reaches the root layout dismisses when outside-cancel is enabled,
 * and the touch and back locks suppress input while either one is set.
 */
package com.lordalio.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.bar.ImmersionBar;
import com.lordalio.module.common.anim.ViewResetHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseDialog extends Dialog {
	protected Context context;
	/**
	 * While either lock is true, touches are swallowed and the back key is ignored.
	 */
	private boolean touchLocked;
	private boolean backLocked;
	private ViewResetHelper onShowCallback;
	private ViewResetHelper onDismissCallback;
	/**
	 * Mirrors the framework's outside-cancel flag, because the root layout's own click handler
	 * decides on dismissal.
	 */
	protected boolean cancelableOnTouchOutside;
	protected DisplayMetrics displayMetrics;
	protected LinearLayout rootLayout;
	protected LinearLayout containerLayout;
	/**
	 * These are fractions of the screen width and of contentHeight. 0 means wrap content, and a
	 * height ratio of exactly 1 means match parent.
	 */
	protected float widthRatio = 1f;
	protected float heightRatio;
	/**
	 * Pixel height of the content area; onCreate replaces 0 with the screen height minus the
	 * status bar, keeping any value a subclass set first.
	 */
	protected float contentHeight;
	
	public BaseDialog(Context context) {
		super(context);
		initWindow();
		this.context = context;
	}
	
	/**
	 * Unlike the one-argument constructor, this one skips initWindow(), so the theme alone decides
	 * the title, background and dimming.
	 */
	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}
	
	/**
	 * requestWindowFeature has to run before any content is set, which is why the constructor
	 * calls it.
	 */
	private void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	public void showWithAnimation(int resId) {
		getWindow().setWindowAnimations(resId);
		show();
	}
	
	public void dismissSuper() {
		super.dismiss();
	}
	
	@Override
	public void dismiss() {
		if(onDismissCallback != null) {
			onDismissCallback.setCallback(new ViewResetHelper.ResetCallback() {
			});
			throw null;
		} else {
			dismissSuper();
		}
	}
	
	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		cancelableOnTouchOutside = cancel;
		super.setCanceledOnTouchOutside(cancel);
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	/**
	 * Returning true without calling super consumes the event, so the dialog's views get no
	 * touches while locked.
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean bResult = true;
		if (!backLocked && !touchLocked) {
			bResult = super.dispatchTouchEvent(ev);
		}
		return bResult;
	}
	
	public abstract boolean initSize();
	
	public abstract View createContentView();
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// initSize() runs first so a subclass can set the ratios; this step relies on onCreate
		// having already built containerLayout and read displayMetrics.
		initSize();
		
		int width;
		// Example: widthPixels 1080 with widthRatio 0.8 gives 864 px; contentHeight 1800 with
		// heightRatio 0.5 gives 900 px.
		if(widthRatio == 0f) {
			width = LinearLayout.LayoutParams.WRAP_CONTENT;
		} else {
			width = (int) ((float) displayMetrics.widthPixels * widthRatio);
		}
		int height;
		if(heightRatio == 0f) {
			height = LinearLayout.LayoutParams.WRAP_CONTENT;
		} else if(heightRatio == 1f) {
			height = LinearLayout.LayoutParams.MATCH_PARENT;
		} else {
			height = (int) (contentHeight * heightRatio);
		}
		containerLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		
		if(onShowCallback != null) {
			onShowCallback.setCallback(new ViewResetHelper.ResetCallback() {
			});
			throw null;
		} else {
			// Clears any leftover alpha, scale, translation and rotation so the container starts
			// from its plain state each time it is attached.
			ViewResetHelper.reset(containerLayout);
		}
	}
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onBackPressed() {
		if (!backLocked && !touchLocked) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		displayMetrics = context.getResources().getDisplayMetrics();
		rootLayout = new LinearLayout(context);
		rootLayout.setGravity(Gravity.CENTER);
		
		containerLayout = new LinearLayout(context);
		containerLayout.setOrientation(LinearLayout.VERTICAL);
		containerLayout.addView(createContentView());
		rootLayout.addView(containerLayout);
		
		// Only 0 is replaced, so a subclass may preset contentHeight.
		if(contentHeight == 0f) {
			contentHeight = displayMetrics.heightPixels - ImmersionBar.getStatusBarHeight(context);
		}
		setContentView(rootLayout, new ViewGroup.LayoutParams(displayMetrics.widthPixels, (int) contentHeight));
		
		// Outside-cancel is on by default. Turning it off later through the override also updates
		// the flag read below.
		setCanceledOnTouchOutside(true);
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Reached when a click lands on the root layout around the container.
				if(cancelableOnTouchOutside) {
					dismiss();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
}
