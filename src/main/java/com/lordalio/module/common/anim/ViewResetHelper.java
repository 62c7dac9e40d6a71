package com.lordalio.module.common.anim;

import android.view.View;

import b.e.b.a_2;

/** 
 * 
 * @Description: 视图状态重置工具类
 */
public class ViewResetHelper {
	private ResetCallback callback;
	
	/**
	 * Returns this helper so the setter can be chained with further calls.
	 */
	public ViewResetHelper setCallback(ResetCallback callback) {
		this.callback = callback;
		return this;
	}

	// 将视图属性恢复为初始值
	public static void reset(View view) {
		a_2.a(view, 1f);
		a_2.g(view, 1f);
		a_2.h(view, 1f);
		a_2.i(view, 0f);
		a_2.j(view, 0f);
		a_2.d(view, 0f);
		a_2.f(view, 0f);
		a_2.e(view, 0f);
	}

	public static interface ResetCallback {
		
	}
}
