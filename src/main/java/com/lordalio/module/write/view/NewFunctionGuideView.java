/*
 * Guide overlay that starts hidden, shows either the author-say hint or the revoke hint while
 * hiding the other, and dismisses itself on any tap. Each show call also records through
 * AppSharedPrefs that its hint was displayed.
 */
package com.lordalio.module.write.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.col.shenqi.R;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NewFunctionGuideView extends RelativeLayout {
	
	public NewFunctionGuideView(Context context) {
		this(context, null);
	}

	public NewFunctionGuideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewFunctionGuideView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflates the guide layout into this view itself, so the four hint views are found with
		// findViewById on this instance.
		View.inflate(getContext(), R.layout.view_write_new_function_guide, this);
		setVisibility(View.GONE);
		setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// A tap anywhere on the overlay hides it; the tracking call only reports the click
				// for analytics.
				setVisibility(View.GONE);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	public void showAuthorSayGuide() {
		setVisibility(View.VISIBLE);
		findViewById(R.id.view_write_new_function_revoke).setVisibility(View.GONE);
		findViewById(R.id.view_write_new_function_revoke_iknow).setVisibility(View.GONE);
		findViewById(R.id.view_write_new_function_author_say).setVisibility(View.VISIBLE);
		findViewById(R.id.view_write_new_function_author_say_iknow).setVisibility(View.VISIBLE);
		// The mark is made as soon as the hint appears, not when the user dismisses it.
		AppSharedPrefs.getInstance().markWriteDraftEditAuthorSay();
	}
	
	public void showRevokeGuide() {
		setVisibility(View.VISIBLE);
		findViewById(R.id.view_write_new_function_revoke).setVisibility(View.VISIBLE);
		findViewById(R.id.view_write_new_function_revoke_iknow).setVisibility(View.VISIBLE);
		findViewById(R.id.view_write_new_function_author_say).setVisibility(View.GONE);
		findViewById(R.id.view_write_new_function_author_say_iknow).setVisibility(View.GONE);
		AppSharedPrefs.getInstance().markWriteDraftEditGuideShown();
	}
	
}
