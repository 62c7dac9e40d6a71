/*
 * Sets both scales instantly to 1 when a title is selected and to 0.8 when it is deselected, after
 * the superclass handling.
 */
package com.lordalio.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 频道标题：选中时原大小，未选中时缩小到0.8
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
	/**
	 * Scale applied on both axes to deselected titles.
	 */
	private static final float MIN_SCALE = 0.8f;

	public ScaleTransitionPagerTitleView(Context context) {
		super(context);
	}

	@Override
	public void onSelected(int index, int totalCount) {
		super.onSelected(index, totalCount);
		setScaleX(1f);
		setScaleY(1f);
	}

	@Override
	public void onDeselected(int index, int totalCount) {
		super.onDeselected(index, totalCount);
		setScaleX(MIN_SCALE);
		setScaleY(MIN_SCALE);
	}
}
