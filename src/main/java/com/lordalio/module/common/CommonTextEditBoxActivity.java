/*
 * Generic text editing screen driven by intent extras, returning the text to the caller through
 * setResult. A length filter caps input at MaxLength (300 by default), and a watcher keeps the
 * count label in step. save trims the text, rejects blank input only when IsCanBeBlank is false,
 * and finishes with RESULT_OK.
 */
package com.lordalio.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

/**
 * 通用的文字编辑页。传入 TopTitleText、RawContent、MaxLength、IsCanBeBlank，保存时以 EditContent 返回
 */
public class CommonTextEditBoxActivity extends AnalyticsSupportActivity {

	private EditText contentEdit;
	private TextView remainderText;
	private int maxLength;
	private boolean canBeBlank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_text_edit_box);
		Intent intent = getIntent();
		maxLength = intent.getIntExtra("MaxLength", 300);
		canBeBlank = intent.getBooleanExtra("IsCanBeBlank", true);
		((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("TopTitleText"));
		remainderText = (TextView) findViewById(R.id.tv_remainder_textsize);
		contentEdit = (EditText) findViewById(R.id.et_common_edit_content);
		// The filter limits typing and pasting to maxLength characters. It also applies to the
		// setText call below, so a longer RawContent is cut to fit.
		contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows used over maximum, for example 12/300.
				remainderText.setText(s.length() + "/" + maxLength);
			}
		});
		String raw = intent.getStringExtra("RawContent");
		// Set after the watcher is added, so the label shows the starting count straight away.
		contentEdit.setText(raw == null ? "" : raw);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// Trimmed before the blank check and before it is returned, so the caller never gets
		// leading or trailing whitespace.
		String content = contentEdit.getText().toString().trim();
		// Blank text is accepted when the extra is missing, because the default is true.
		if (!canBeBlank && StringUtil.isBlank(content)) {
			ToastUtil.show(this, "内容不能为空");
			return;
		}
		Intent data = new Intent();
		data.putExtra("EditContent", content);
		setResult(RESULT_OK, data);
		finish();
	}
}
