/*
 * A RewardBoothView variant that hides the speaker and divider in every constructor. Its makeView
 * supplies small, single-line text views in the hint colour.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.col.shenqi.R;

public class EnergyTipsView extends RewardBoothView  {
	public EnergyTipsView(Context context) {
		super(context);
		hideDecorations();
	}

	public EnergyTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		hideDecorations();
	}

	public EnergyTipsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		hideDecorations();
	}

	/**
	 * Each constructor runs this after super, so the decorations are hidden whichever constructor
	 * is used.
	 */
	private void hideDecorations() {
		setSpeakerVisible(GONE);
		setViewDividerVisible(GONE);
	}
	
	@Override
	public View makeView() {
		TextView textView = new TextView(getContext());
		textView.setSingleLine();
		textView.setTextSize(10);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextColor(getContext().getResources().getColor(R.color.tangyuan_hint_color));
		return textView;
	}
	
}
