/*
 * A tag chip TextView built in code. The constructor sets the text and, for style 6 or 12, applies
 * a small or large look: text size, centering, margins for a LinearLayout parent, and a color pair
 * picked by colorIndex. Any other style leaves a plain TextView showing only its text.
 */
package com.lordalio.module.discover.category.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.col.shenqi.R;

public class BookTagView extends TextView {
	
	/**
	 * Paired with tagColors by the same index; three entries each, matching the modulo in
	 * applyColor.
	 */
	int[] tagBackgrounds = new int[]{R.drawable.hotauthor_tagsettings_shape_1,
			R.drawable.hotauthor_tagsettings_shape_2, R.drawable.hotauthor_tagsettings_shape_3};
	
	int[] tagColors = new int[]{Color.parseColor("#FF787878"),
			Color.parseColor("#FF787878"),Color.parseColor("#FF787878")};
	
	private int colorIndex;

	public BookTagView(Context context, String text, int style, int colorIndex) {
		super(context);
		this.colorIndex = colorIndex;
		this.setText(text);
		// Only 6 and 12 are recognised style values.
		if (style == 6) {
			applySmallStyle();
		} else if (style == 12) {
			applyLargeStyle();
		}
	}
	
	private void applyLargeStyle() {
		this.setTextSize(12);
		this.setGravity(Gravity.CENTER);
		// setPadding and setMargins take raw pixels, not dp, so these gaps look smaller on denser
		// screens.
		this.setPadding(24, 6, 24, 6);
		applyColor();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 10, 0);
		this.setLayoutParams(params);
	}

	private void applySmallStyle() {
		this.setTextSize(10);
		this.setGravity(Gravity.CENTER);
		applyColor();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 20, 0);
		this.setLayoutParams(params);
	}

	public void applyColor() {
		// For example, colorIndex 4 becomes 1 and selects the second background and color. The
		// reduced value is stored back into the field.
		colorIndex = colorIndex % 3; //保证color落在0-2的范围
		this.setTextColor(tagColors[colorIndex]);
		this.setBackgroundResource(tagBackgrounds[colorIndex]);
	}

}
