/*
 * Shows the fixed outline example from the book_outline_demo string resource under a titled bar,
 * with no input or state.
 */
package com.lordalio.module.write;

import android.os.Bundle;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.umeng.AnalyticsSupportActivity;

/**
 * 大纲示例：告诉作者一份大纲可以怎样写
 */
public class BookOutLineDemoActivity extends AnalyticsSupportActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_outline_demo);
		titleBar.setTitle("大纲示例");
		((TextView) findViewById(R.id.tv_book_outline_demo)).setText(R.string.book_outline_demo);
	}
}
