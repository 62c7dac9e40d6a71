/*
 * Builds a horizontal title bar in code: a back label that calls AuthDialog.onBack, and a centered
 * black title that takes all remaining width on a white background.
 */
package com.ixneren.gluepudding.sharekit.bind;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 授权窗口的标题栏：左侧返回，中间标题
 */
public class CommonTitleBarView extends LinearLayout {

	public CommonTitleBarView(Context context, final AuthDialog dialog, String title) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Converts 12dp to pixels; a display density of 2.0 gives 24px of padding on every side.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(Color.WHITE);
		TextView back = new TextView(context);
		back.setText("返回");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.onBack();
			}
		});
		addView(back);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setTextColor(Color.BLACK);
		// Width 0 with weight 1 lets the title fill the space left after the back label, so it is
		// centered within that space rather than across the whole bar.
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}
}
