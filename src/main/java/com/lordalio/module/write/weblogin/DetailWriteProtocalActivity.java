/*
 * Shows the full writing agreement as static text from a string resource under a fixed title;
 * actionStart opens it from any context.
 */
package com.lordalio.module.write.weblogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.umeng.AnalyticsSupportActivity;

/**
 * 写作协议全文
 */
public class DetailWriteProtocalActivity extends AnalyticsSupportActivity {

	/**
	 * Adds no extras, so the screen shows the same text for every caller.
	 */
	public static void actionStart(Context context) {
		context.startActivity(new Intent(context, DetailWriteProtocalActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_write_protocal);
		titleBar.setTitle("写作协议");
		((TextView) findViewById(R.id.tv_detail_write_protocal)).setText(R.string.detail_write_protocal);
	}
}
