/*
 * Builds a vertical panel in code, without a layout file, showing a headline amount and one line
 * per income item. setData must be called before the view is created, because onCreateView reads
 * type and tag. A type of 1 picks the balance heading and any other value picks the total-income
 * heading. A null tag shows 0.00 and no rows.
 */
package com.lordalio.module.user.withdraw.widget;

import android.app.Fragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.withdraw.DecomposeBasic;
import com.lordalio.content.bean.withdraw.DecomposeTag;

/**
 * 收入构成：type为1时是可提现余额，2时是累计收入；列出各类收入的金额（元）
 */
public class DecomposeFragment extends Fragment {
	private int type;
	private DecomposeTag tag;

	public void setData(int type, DecomposeTag tag) {
		this.type = type;
		this.tag = tag;
	}

	/**
	 * Converts cents to a two-decimal yuan string: 250 gives 2.50.
	 */
	private static String yuan(int cent) {
		return StringUtil.formatNumberFractionDigits(cent / 100d, 2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		// Turns 16dp into pixels for this screen's density, giving 32 px at density 2; rows use
		// half of it as top spacing.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(getActivity());
		title.setText(type == 1 ? "可提现余额(元)" : "累计收入(元)");
		root.addView(title);
		TextView amount = new TextView(getActivity());
		amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		amount.setText(tag == null ? "0.00" : yuan(tag.getAmount()));
		root.addView(amount);
		if (tag != null && tag.getItems() != null) {
			for (DecomposeBasic item : tag.getItems()) {
				TextView row = new TextView(getActivity());
				row.setPadding(0, padding / 2, 0, 0);
				// Forces full opacity, so a colour sent without an alpha byte, such as 0x3366CC,
				// still shows instead of being fully transparent.
				row.setTextColor(item.getColor() | 0xFF000000);
				row.setText(item.getName() + "  " + yuan(item.getAmount()));
				root.addView(row);
			}
		}
		return root;
	}
}
