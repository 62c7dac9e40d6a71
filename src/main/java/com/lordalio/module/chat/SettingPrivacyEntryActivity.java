/*
 * Entry screen for privacy settings, with one row that opens the chat privacy screen, another that
 * opens the chat blacklist screen, and a back button that closes it.
 */
package com.lordalio.module.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.col.shenqi.R;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SettingPrivacyEntryActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	private ImageButton btn_back;
	private View layout_setting_chat;
	private View layout_setting_blacklist;

	/**
	 * Opens without a login check; the chat privacy row's own actionStart makes that check.
	 */
	public static void actionStart(Context context){
		Intent intent = new Intent(context, SettingPrivacyEntryActivity.class);
		context.startActivity(intent);
	}
	private void initView(){
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		layout_setting_chat = findViewById(R.id.layout_setting_chat);
		layout_setting_blacklist = findViewById(R.id.layout_setting_blacklist);
	}
	private void setActionListener(){
		btn_back.setOnClickListener(this);
		layout_setting_chat.setOnClickListener(this);
		layout_setting_blacklist.setOnClickListener(this);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.layout_setting_chat:
			// When no user is signed in, this shows a login dialog instead of opening the screen.
			SettingChatPrivacyActivity.actionStart(this);
			break;
		case R.id.layout_setting_blacklist:
			ChatBlacklistActivity.actionStart(this);
			break;
		default:
			break;
		}
		// Reports every click to the analytics SDK, whether a case matched or not.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_privacy_entry);
		initView();
		setActionListener();
	}

  
}
