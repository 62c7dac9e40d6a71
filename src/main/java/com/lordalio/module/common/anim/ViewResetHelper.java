/*
 * Restores a view's animatable properties to their defaults through the nineoldandroids
 * ViewHelper, and carries a chainable setter for a callback whose type declares no methods.
 */
package com.lordalio.module.common.anim;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/** 
 * 
 * @Description: 视图状态重置工具类
 */
public class ViewResetHelper {
	private ResetCallback callback;
	
	public ViewResetHelper setCallback(ResetCallback callback) {
		this.callback = callback;
		return this;
	}

	// 将视图属性恢复为初始值
	public static void reset(View view) {
		// Alpha and both scales go back to 1, and every translation and rotation goes back to 0,
		// undoing whatever an earlier animation left on the view.
		ViewHelper.setAlpha(view, 1f);
		ViewHelper.setScaleX(view, 1f);
		ViewHelper.setScaleY(view, 1f);
		ViewHelper.setTranslationX(view, 0f);
		ViewHelper.setTranslationY(view, 0f);
		ViewHelper.setRotation(view, 0f);
		ViewHelper.setRotationX(view, 0f);
		ViewHelper.setRotationY(view, 0f);
	}

	public static interface ResetCallback {
		
	}
}
