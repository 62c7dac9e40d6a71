/*
 * Shows tag labels in which the user's chosen tags come first and use a white, selected style. The
 * remaining tags take a color and background picked by position. setTags rebuilds the list as the
 * selected tags followed by the new tags. getView checks each label against the selection to
 * choose its style. When there is a selection, getView shifts the position back by the selection
 * size before indexing the color arrays.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.col.shenqi.R;

import java.util.ArrayList;
import java.util.List;

public class BookTagAdapter extends BaseAdapter{
	private Context context;
	private List<String> tags = new ArrayList<String>();
	private List<String> selectedTags;

	private String selectedColor = "#FFFFFF";

	private int selectedBackground = R.drawable.shape_write_tag_bg_0;

	/**
	 * Set to true by setTags when the selection is non-empty. No code sets it back to false.
	 */
	private boolean hasSelection = false;

	public BookTagAdapter(Context context, List<String> tags) {
		this.context = context;
		// Keeps the caller's list, so setTags later clears and refills that same list in place.
		this.tags = tags;
	}

	/**
	 * All three entries are the same color, so every unselected tag gets the same text color
	 * whatever its position.
	 */
	private String[] textColors = new String[]{"#EA3C43", "#EA3C43", "#EA3C43"};

	private String pickTextColor(int position) {
		// Cycles through the array by position, e.g. position 4 gives index 4 % 3 = 1.
		return textColors[position%(textColors.length)];
	}

	public void setTags(List<String> selectedTags, List<String>  newTags) {
		this.selectedTags = selectedTags;
		if(this.selectedTags != null && this.selectedTags.size() > 0) {
			hasSelection = true;
		}
		// A tag present in both lists appears twice, once among the selected tags and once among
		// the new ones.
		this.tags.clear();
		this.tags.addAll(selectedTags);
		this.tags.addAll(newTags);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags == null ? null : tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * All three entries are the same drawable.
	 */
	private int[] backgrounds = new int[] {R.drawable.shape_write_tag_bg_1, R.drawable.shape_write_tag_bg_1, R.drawable.shape_write_tag_bg_1};

	private int pickBackground(int position) {
		return backgrounds[position%(textColors.length)];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_book_tags, null);
			holder.label = (TextView) convertView.findViewById(R.id.tv_book_tag_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String newTag = tags.get(position);
		holder.label.setText(newTag);
		// 如果个人选中了标签，优先显示个人选中的标签。
		if (selectedTags != null && selectedTags.size() > 0 && selectedTags.contains(newTag)) {
			holder.label.setTextColor(Color.parseColor(selectedColor));
			holder.label.setBackgroundResource(selectedBackground);
		} else {
			// 有选中标签时，颜色序号从选中标签之后开始计算。
			if(hasSelection) {
				// With 2 selected tags, row 5 becomes index 3, and 3 % 3 gives 0, so color cycling
				// restarts at the first unselected tag.
				position -= selectedTags.size();
				// Java's % keeps the sign, so a negative index would fail the array lookup.
				if(position < 0) {
					position = 0;
				}
			}
			holder.label.setTextColor(Color.parseColor(pickTextColor(position)));
			holder.label.setBackgroundResource(pickBackground(position));
		}
		return convertView;
	}

	class ViewHolder {
		TextView label;
	}
}
