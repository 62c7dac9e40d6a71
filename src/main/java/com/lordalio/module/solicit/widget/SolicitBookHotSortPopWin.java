/*
 * Popup menu listing each SolicitSortType label in a vertical column, with the current type in
 * orange and the others in black. A tap reports the chosen type to the listener; the window itself
 * is not dismissed here.
 */
package com.lordalio.module.solicit.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;

/**
 * 榜单的筛选菜单：全部作品或入围作品
 */
public class SolicitBookHotSortPopWin extends PopupWindow {

	public enum SolicitSortType {
		/**
		 * value is the number exposed by getValue, and label is the text shown on the menu item.
		 */
		SelectAll(0, "全部作品"), SelectNominated(1, "入围作品");

		private final int value;
		private final String label;

		SolicitSortType(int value, String label) {
			this.value = value;
			this.label = label;
		}

		public int getValue() {
			return value;
		}
	}

	public interface OnSortTypeSelectedListener {
		void onSortTypeSelected(SolicitSortType sortType);
	}

	private OnSortTypeSelectedListener listener;

	public SolicitBookHotSortPopWin(Context context, SolicitSortType current) {
		super(context);
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(context.getResources().getColor(R.color.white));
		// 10dp converted to pixels, giving items 20dp of horizontal and 10dp of vertical padding.
		int padding = DisplayUtil.dip2px(context, 10);
		for (final SolicitSortType type : SolicitSortType.values()) {
			TextView item = new TextView(context);
			item.setText(type.label);
			item.setPadding(padding * 2, padding, padding * 2, padding);
			item.setTextColor(context.getResources().getColor(
					type == current ? R.color.tangyuan_main_orange : R.color.tangyuan_text_black));
			item.setOnClickListener(v -> {
				// The listener is looked up at tap time, so it may be set after construction; with
				// none set, a tap does nothing.
				if (listener != null) {
					listener.onSortTypeSelected(type);
				}
			});
			menu.addView(item);
		}
		setContentView(menu);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Being focusable and outside-touchable, with a transparent background, lets a touch
		// outside the popup close it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setOnSortTypeSelectedListener(OnSortTypeSelectedListener listener) {
		this.listener = listener;
	}
}
