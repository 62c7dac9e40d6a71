/*
 * Offers the two club types as text views, colours the one matching the Type_Name_Color extra
 * orange and the other black, and returns the tapped type's label under clubType.
 */
package com.lordalio.module.campus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.umeng.AnalyticsSupportActivity;

/**
 * 选择文学社类型。当前类型（Type_Name_Color）标为橙色，选中的类型名以 clubType 返回
 */
public class LiteratureClubTypeActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private static final int[] TYPE_VIEWS = { R.id.tv_club_type_school, R.id.tv_club_type_network };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_literature_club_type);
		((TextView) findViewById(R.id.tv_title)).setText("社团类型");
		findViewById(R.id.btn_back).setOnClickListener(this);
		// String.valueOf turns a missing extra into the text "null", which matches neither label,
		// so both types then show black.
		String current = String.valueOf(getIntent().getCharSequenceExtra("Type_Name_Color"));
		for (int id : TYPE_VIEWS) {
			TextView type = (TextView) findViewById(id);
			type.setOnClickListener(this);
			type.setTextColor(getResources().getColor(current.equals(type.getText().toString())
					? R.color.tangyuan_main_orange : R.color.tangyuan_text_black));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			onBackPressed();
			return;
		}
		Intent data = new Intent();
		data.putExtra("clubType", ((TextView) v).getText().toString());
		setResult(RESULT_OK, data);
		finish();
	}
}
