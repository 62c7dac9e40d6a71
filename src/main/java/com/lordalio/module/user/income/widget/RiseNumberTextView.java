/*
 * Shows a number counting from one value to another over one second. setRange stores both ends and
 * returns the view for chaining, and start runs a 0-to-1 animator whose every frame writes the
 * linear interpolation with two decimals.
 */
package com.lordalio.module.user.income.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从起始值滚动增长到目标值的文本，保留两位小数
 */
public class RiseNumberTextView extends TextView {
	private static final DecimalFormat FORMAT = new DecimalFormat("0.00");
	private double from;
	private double to;
	private long duration = 1000;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView setRange(double from, double to) {
		this.from = from;
		this.to = to;
		return this;
	}

	public void start() {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = (Float) animation.getAnimatedValue();
				setText(FORMAT.format(from + (to - from) * fraction));
			}
		});
		// Writing the start value first keeps the old text from showing until the animator's first
		// frame; a range of 0 to 10 at fraction 0.25 shows "2.50".
		setText(FORMAT.format(from));
		animator.start();
	}
}
