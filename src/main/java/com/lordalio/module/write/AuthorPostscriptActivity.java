/*
 * Edits a chapter's author note. The caller passes the current note in
 * extra_author_postscript_content and gets the trimmed text back under the same key with result
 * code RESULT_POSTSCRIPT.
 */
package com.lordalio.module.write;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.col.shenqi.R;
import com.lordalio.umeng.AnalyticsSupportActivity;

/**
 * 作者的话：编辑附在章节末尾的作者的话，"完成" 以结果码 999 返回内容
 */
public class AuthorPostscriptActivity extends AnalyticsSupportActivity {

	public static final int RESULT_POSTSCRIPT = 999;
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_author_postscript);
		titleBar.setTitle("作者的话");
		contentEdit = (EditText) findViewById(R.id.et_author_postscript);
		String content = getIntent().getStringExtra("extra_author_postscript_content");
		// A missing extra leaves the box empty; otherwise the cursor is placed after the existing
		// note.
		if (content != null) {
			contentEdit.setText(content);
			contentEdit.setSelection(content.length());
		}
		titleBar.setRightTextViewText("完成");
		titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("extra_author_postscript_content", contentEdit.getText().toString().trim());
				// Leaving with back never reaches setResult, so the caller should read the extra
				// only when the result code is RESULT_POSTSCRIPT.
				setResult(RESULT_POSTSCRIPT, data);
				finish();
			}
		});
	}
}
