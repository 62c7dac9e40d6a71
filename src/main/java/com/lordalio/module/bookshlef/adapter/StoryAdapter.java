/*
 * Shows read stories in a list with cover, name, owner and read count, plus an empty genre flag,
 * and lets the user check rows in edit mode. Each ReadStory carries its own checked flag, and
 * selectedStories mirrors those flags. StoryCheckListener keeps both in step per row, while
 * selectAll, clearSelection and setEditMode(false) reset them together before redrawing.
 * updateData replaces the list, addStories appends more stories to it, clear empties both list and
 * selection, and callers read the selection through getSelectedStories.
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
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class StoryAdapter extends BaseListAdapter<ReadStory> {

	Context context;
	private OnStoryCheckListener checkListener;
	/**
	 * Checked stories, each held once because of the contains checks in StoryCheckListener.
	 * getSelectedStories returns this same list to callers.
	 */
	private List<ReadStory> selectedStories = new ArrayList<ReadStory>();
	boolean editMode = false;

	private StoryAdapter(Context context, List<ReadStory> mDatas,
			int layoutId) {
		super(context, mDatas, layoutId);
	}

	public List<ReadStory> getSelectedStories() {
		return selectedStories;
	}

	/**
	 * An empty list yields true, and a single unchecked story yields false.
	 */
	public boolean isAllChecked() {
		boolean allCheck = true;
		for (ReadStory book : this.mDatas) {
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
	 * Clearing first keeps each story in the selection once. Every story is then marked checked so
	 * the redrawn checkboxes match.
	 */
	public void selectAll() {
		selectedStories.clear();
		selectedStories.addAll(this.mDatas);
		for (ReadStory book : this.mDatas) {
			book.setChecked(true);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public void updateData(List<ReadStory> datas) {
		this.mDatas.clear();
		if (datas == null) {
			datas = new ArrayList<ReadStory>();
		}
		this.mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * Appends in the argument's order without removing duplicates or touching the selection.
	 */
	public void addStories(ArrayList<ReadStory> datas) {
		this.mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	public void clearSelection() {
		selectedStories.clear();
		for (ReadStory book : this.mDatas) {
			book.setChecked(false);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * The context field is assigned after this(...) because the delegating constructor call must
	 * come first. convert needs it for image sizing.
	 */
	public StoryAdapter(Context context) {
		this(context, null, R.layout.item_favor_story);
		this.context = context;
	}

	/**
	 * Unlike updateData, this also empties the selection list.
	 */
	public void clear() {
		selectedStories.clear();
		this.mDatas.clear();
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, ReadStory story) {
		holder.getView(R.id.check).setVisibility(View.GONE);
		ImageView iv_book_img = ((ImageView) holder
				.getView(R.id.iv_item_rank_book_img));
		ViewUtil.setImageSize(context, iv_book_img, 80.0, 104.0, 0.2);
		// With no cover URL, the image view shows the default cover.
		if (story != null && story.getCover_url() != null) {
			ImageLoadUtil.displayImage(iv_book_img, story.getCover_url(),
					R.drawable.defaultbookcover_300_400,true, true);
		} else {
			iv_book_img.setImageResource(R.drawable.defaultbookcover_300_400);
		}
		BookNameView tvBookName = (BookNameView) holder
				.getView(R.id.tv_item_rank_book_name);
		holder.setText(R.id.tv_item_rank_book_by,
				"by:" + story.getOwner_nickname());
		holder.setText(R.id.tv_item_rank_book_readed, story.getRead_count() + "阅读");
        tvBookName.setBookName(story.getName());
		// The flag text is always set to empty, so a recycled row never keeps an earlier value.
		holder.setText(R.id.tv_item_rank_book_flag, "");
		CheckBox check = (CheckBox) holder.getView(R.id.check);
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// The listener is attached before setChecked, so any change this fires updates this story
		// and selectedStories rather than the story a recycled row showed before.
		check.setOnCheckedChangeListener(new StoryCheckListener(story));
		check.setChecked(story.isChecked());
	}

	public void setCheckListener(OnStoryCheckListener checkListener) {
		this.checkListener = checkListener;
	}

	public interface OnStoryCheckListener {
		public void onCheckChanged(View checkBox);
	}

	class StoryCheckListener implements CompoundButton.OnCheckedChangeListener {
		ReadStory story;

		public StoryCheckListener(ReadStory book) {
			this.story = book;
		}

		@Override
		@SensorsDataInstrumented
		public void onCheckedChanged(CompoundButton checkBox, boolean ischeck) {
			story.setChecked(ischeck);
			if (ischeck) {
				if (!selectedStories.contains(story)) {
					selectedStories.add(story);
				}
			} else {
				if (selectedStories.contains(story)) {
					selectedStories.remove(story);
				}
			}
			// Runs after both the story flag and the list are updated, so the callback sees the
			// new selection.
			if (checkListener != null) {
				checkListener.onCheckChanged(checkBox);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(checkBox);
		}

	}

	/**
	 * Leaving edit mode unchecks every story and empties the selection, while entering it keeps
	 * current checks. The redraw shows or hides the checkboxes.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (!this.editMode) {
			selectedStories.clear();
			for (ReadStory book : this.mDatas) {
				book.setChecked(false);
			}
		}
		notifyDataSetChanged();
	}
}
