/*
 * A LinearLayoutManager in the default vertical orientation; it adds only a context constructor
 * and no behaviour.
 */
package com.ixneren.gluepudding.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 纵向列表的布局管理器，页面按第一个可见项的位置切换标题栏样式
 */
public class OffsetLinearLayoutManager extends LinearLayoutManager {

	public OffsetLinearLayoutManager(Context context) {
		super(context);
	}
}
