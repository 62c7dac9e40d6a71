/*
 * Builds a vertical list of type labels in code and highlights the current type; a tap stores the
 * new type, recolors the rows, closes the dialog and then notifies the listener. Label i is tied
 * to RecordType.values()[i], so the first six enum constants must be in the order of LABELS.
 * showWithAnimation pins the window to the top at full width before showing it.
 */
package com.lordalio.module.user.income.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.module.user.income.BillRecordsActivity.RecordType;

/**
 * 账单类型筛选：从顶部弹出，选中一项后回调并关闭
 */
public class RecordTypeFilterDialog extends Dialog {
	/**
	 * Index i pairs with RecordType.values()[i]; RecordType needs at least this many constants, or
	 * the constructor throws.
	 */
	private static final String[] LABELS = {"全部", "奖金", "打赏", "内容", "广告", "提现"};

	public interface OnRecordTypeSelectedListener {
		void onRecordTypeSelected(RecordType recordType);
	}

	private OnRecordTypeSelectedListener listener;
	private RecordType selected;
	/**
	 * Kept so that refresh can recolor the rows by index.
	 */
	private final TextView[] items = new TextView[LABELS.length];

	public RecordTypeFilterDialog(Context context, RecordType selected) {
		super(context, R.style.BaseDialogStyle);
		this.selected = selected;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		// 14dp in pixels, e.g. 28px at density 2.0.
		int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < LABELS.length; i++) {
			// A final copy, so the click listener reports this row's type.
			final RecordType type = RecordType.values()[i];
			TextView item = new TextView(context);
			item.setText(LABELS[i]);
			item.setGravity(Gravity.CENTER);
			item.setPadding(padding, padding, padding, padding);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored so that refresh highlights the new choice if the dialog is shown
					// again.
					RecordTypeFilterDialog.this.selected = type;
					refresh();
					dismiss();
					// The listener is optional; with none set, a tap only closes the dialog.
					if (listener != null) {
						listener.onRecordTypeSelected(type);
					}
				}
			});
			items[i] = item;
			content.addView(item);
		}
		setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setCanceledOnTouchOutside(true);
		// Sets the initial highlight for the type passed in; a null or unmatched type leaves every
		// row black.
		refresh();
	}

	private void refresh() {
		for (int i = 0; i < items.length; i++) {
			items[i].setTextColor(getContext().getResources().getColor(
					RecordType.values()[i] == selected ? R.color.tangyuan_main_orange : R.color.tangyuan_text_black));
		}
	}

	public void setOnRecordTypeSelectedListener(OnRecordTypeSelectedListener listener) {
		this.listener = listener;
	}

	public void showWithAnimation(int animationStyle) {
		// The window settings are applied on each call before show, so callers pick the animation
		// each time.
		getWindow().setGravity(Gravity.TOP);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(animationStyle);
		show();
	}
}
