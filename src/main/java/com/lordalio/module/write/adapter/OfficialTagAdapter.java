/*
 * Renders a fixed list of official tags as toggle buttons. A button is checked with white text
 * when its tag is in the current selection, and unchecked with grey text otherwise. The tags are
 * copied once at construction. setSelectedTags replaces the selection and redraws. getView rereads
 * the selection on each bind, so recycled rows follow the latest one. Both lists are
 * copy-on-write, so each write copies the backing array and readers never see a half-updated list.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ToggleButton;

import com.col.shenqi.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OfficialTagAdapter extends BaseAdapter{
	private Context context;
	private CopyOnWriteArrayList<String> officialTags = new CopyOnWriteArrayList<>();
	private CopyOnWriteArrayList<String> selectedTags = new CopyOnWriteArrayList<>();

	public OfficialTagAdapter(Context context, List<String> officialTags) {
		this.context = context;
		// Copies the given tags, so later changes to the caller's list do not reach this adapter.
		this.officialTags.addAll(officialTags);
	}
	
	public void setSelectedTags(List<String> selectedTags) {
		this.selectedTags.clear();
		this.selectedTags.addAll(selectedTags);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return officialTags == null ? 0 : officialTags.size();
	}

	@Override
	public Object getItem(int position) {
		return officialTags == null ? null : officialTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_write_book_tag_offical, null);
			holder.toggle = (ToggleButton) convertView.findViewById(R.id.toggle_label_write_offical_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String key = officialTags.get(position);
		// The on and off texts are the same, so the label stays the tag name when the button is
		// toggled.
		holder.toggle.setTextOn(key);
		holder.toggle.setTextOff(key);
		// An empty selection takes the else branch, which gives the same unchecked grey style as a
		// tag that is not selected.
		if(selectedTags != null && selectedTags.size() > 0) {
			if(selectedTags.contains(key)) {
				// Checked state and color are set on every path because a recycled button would
				// otherwise keep the previous tag's state.
				holder.toggle.setChecked(true);
				holder.toggle.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				holder.toggle.setChecked(false);
				holder.toggle.setTextColor(Color.parseColor("#606060"));
			}
		} else {
			holder.toggle.setChecked(false);
			holder.toggle.setTextColor(Color.parseColor("#606060"));
		}
		return convertView;
	}
	
	class ViewHolder {
		ToggleButton toggle;
	}
}
