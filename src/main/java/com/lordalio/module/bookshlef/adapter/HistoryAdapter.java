/*
 * Shows read-history entries in a list, each row with cover, name, owner, read count and genre,
 * and lets the user check rows while in edit mode. The checked state is kept both as a flag on
 * each ReadHistory item and as membership in selectedHistories. The per-row HistoryCheckListener
 * keeps the two in step when a checkbox changes, while selectAll, clearSelection and
 * setEditMode(false) rewrite both at once and then redraw. Callers read the selection through
 * getSelectedHistories and can observe each checkbox change through OnHistoryCheckListener.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.content.db.model.ReadHistory;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseListAdapter<ReadHistory> {

	Context context;
	private OnHistoryCheckListener checkListener;
	/**
	 * Items currently checked. The contains checks in HistoryCheckListener keep each item in it
	 * once, and getSelectedHistories hands out this same list rather than a copy.
	 */
	private List<ReadHistory> selectedHistories = new ArrayList<ReadHistory>();
	/**
	 * While false, row checkboxes are set to GONE on the next redraw.
	 */
	boolean editMode = false;

	private HistoryAdapter(Context context, List<ReadHistory> mDatas,
			int layoutId) {
		super(context, mDatas, layoutId);
	}

	public List<ReadHistory> getSelectedHistories() {
		return selectedHistories;
	}

	/**
	 * Returns true for an empty list, because the loop never finds an unchecked item. With items
	 * [checked, unchecked] it stops at the second and returns false.
	 */
	public boolean isAllChecked() {
		boolean allCheck = true;
		for (ReadHistory book : this.mDatas) {
			if (!book.isChecked()) {
				allCheck = false;
				break;
			}
		}
		return allCheck;
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Clearing first means the selection holds each item exactly once. Every item is then marked
	 * checked so the redrawn checkboxes match the list.
	 */
	public void selectAll() {
		selectedHistories.clear();
		selectedHistories.addAll(this.mDatas);
		for (ReadHistory book : this.mDatas) {
			book.setChecked(true);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public void updateData(List<ReadHistory> datas) {
		this.mDatas.clear();
		if (datas == null) {
			datas = new ArrayList<ReadHistory>();
		}
		this.mDatas.addAll(datas);
		notifyDataSetChanged();
	}


	public void clear() {
		this.mDatas.clear();
		notifyDataSetChanged();
	}

	public void clearSelection() {
		selectedHistories.clear();
		for (ReadHistory book : this.mDatas) {
			book.setChecked(false);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * The context field is assigned after this(...) because Java requires the delegating call to
	 * come first. convert needs it for sizing the cover view.
	 */
	public HistoryAdapter(Context context) {
		this(context, null, R.layout.item_favor_story);
		this.context = context;
	}

	@Override
	public void convert(ViewHolder holder, ReadHistory history) {
		ImageView iv_book_img = ((ImageView) holder
				.getView(R.id.iv_item_rank_book_img));
		ViewUtil.setImageSize(context, iv_book_img, 80.0, 104.0, 0.2);
		if (history != null && history.getCover_url() != null) {
			ImageLoadUtil.displayImage(iv_book_img, history.getCover_url(),
					R.drawable.defaultbookcover_300_400, true, true);
		}
		BookNameView tvBookName = (BookNameView) holder
				.getView(R.id.tv_item_rank_book_name);
		holder.setText(R.id.tv_item_rank_book_by,
				"by:" + history.getOwner_nickname());
		holder.setText(R.id.tv_item_rank_book_readed, history.getRead_count() + "阅读");
		tvBookName.setBookName(history.getName());
		holder.setText(R.id.tv_item_rank_book_flag, history.getGenre_name());
		CheckBox check = (CheckBox) holder.getView(R.id.check);
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// The new listener is attached before setChecked. Any change that setChecked fires
		// therefore reaches this row's item, not the item a recycled view showed before, and it
		// syncs selectedHistories with the item's flag.
		check.setOnCheckedChangeListener(new HistoryCheckListener(history));
		check.setChecked(history.isChecked());
	}

	public void setCheckListener(OnHistoryCheckListener checkListener) {
		this.checkListener = checkListener;
	}

	public interface OnHistoryCheckListener {
		public void onCheckChanged(View checkBox);
	}

	class HistoryCheckListener implements CompoundButton.OnCheckedChangeListener {
		ReadHistory history;

		public HistoryCheckListener(ReadHistory book) {
			this.history = book;
		}

		@Override
		@SensorsDataInstrumented
		public void onCheckedChanged(CompoundButton checkBox, boolean ischeck) {
			history.setChecked(ischeck);
			if (ischeck) {
				if (!selectedHistories.contains(history)) {
					selectedHistories.add(history);
				}
			} else {
				if (selectedHistories.contains(history)) {
					selectedHistories.remove(history);
				}
			}
			// Runs after both the item flag and the list are updated, so the callback can call
			// isAllChecked or getSelectedHistories and see the new state.
			if (checkListener != null) {
				checkListener.onCheckChanged(checkBox);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(checkBox);
		}

	}

	/**
	 * Entering edit mode keeps existing checks, while leaving it unchecks every item and empties
	 * the selection. Either way the redraw shows or hides the checkboxes.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (!this.editMode) {
			selectedHistories.clear();
			for (ReadHistory book : this.mDatas) {
				book.setChecked(false);
			}
		}
		notifyDataSetChanged();
	}
}
