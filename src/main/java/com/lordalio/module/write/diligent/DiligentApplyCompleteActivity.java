/*
 * Shows the confirmation screen reached after a successful apply request. actionStart is the
 * launcher DiligentApplyActivity calls just before finishing itself. onCreate sets the layout and
 * then configures the title bar, whose right-side text button closes this screen the way the back
 * key does.
 */
package com.lordalio.module.write.diligent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.col.shenqi.R;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 全勤申请完成页面Activity
 */
public class DiligentApplyCompleteActivity extends AnalyticsSupportActivity {

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, DiligentApplyCompleteActivity.class);
		context.startActivity(intent);
	}
	
	private void initView() {
		titleBar.setTitle("申请全勤福利");
		titleBar.setRightTextViewText("完成");
		titleBar.setRightTextViewTextColor(R.color.tangyuan_main_orange);
		titleBar.setRightTextViewTextSize(16f);
		titleBar.setRightTextViewMargins(0, 0, 12, 0);
		titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Uses onBackPressed rather than finish, so it behaves exactly like the system
				// back key, including any back handling in the base activity.
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diligent_apply_complete);

		initView();
	}
}
