package com.lordalio.module.write.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The name laid over a cover of the grid: as tall as the cover (4:3 to its width).
 */
public class RatioTextView extends TextView {

	public RatioTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 4 / 3, MeasureSpec.EXACTLY));
	}
}
