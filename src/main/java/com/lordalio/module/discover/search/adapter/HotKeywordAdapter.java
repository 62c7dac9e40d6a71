/*
 * Backs a list of hot search keywords, showing a rank number next to each word. The first three
 * ranks get their own circle backgrounds and white text, and the rest get a transparent background
 * and gray text. setKeywords replaces the whole list and refreshes the view, and until it is first
 * called the adapter reports no rows.
 */
package com.lordalio.module.discover.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.col.shenqi.R;

import java.util.ArrayList;
import java.util.Collection;

public class HotKeywordAdapter extends BaseAdapter {

	private ArrayList<String> keywords;
	private Context context;
	private LayoutInflater inflater;

	public HotKeywordAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Copies the words, so later changes to the caller's collection do not appear. A null argument
	 * throws from addAll.
	 */
	public void setKeywords(Collection<String> keywords){
		if(this.keywords == null){
			this.keywords = new ArrayList<String>();
		}else{
			this.keywords.clear();
		}
		this.keywords.addAll(keywords);
		this.notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return this.keywords == null ? 0 : this.keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return this.keywords == null ? null : this.keywords.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotKeywordViewHolder holder = null;
		// New rows are inflated with no parent, so the item root's layout params are not applied.
		// Reused rows get their views back from the holder stored in the tag.
		if (convertView == null) {
			holder = new HotKeywordViewHolder();
			convertView = inflater.inflate(R.layout.item_list_search_hot_keyword, null);
			holder.hotWordText = (TextView) convertView.findViewById(R.id.tv_hotword);
			holder.rankText = (TextView) convertView.findViewById(R.id.tv_rank);
			convertView.setTag(holder);
		} else {
			holder = (HotKeywordViewHolder) convertView.getTag();
		}
		
		String word = this.keywords.get(position);
		holder.position = position;
		holder.hotWordText.setText(word);
		// Ranks are one-based, so position 0 shows 1 and position 9 shows 10.
		holder.rankText.setText(String.format("%s", position+1));
		// Every branch sets both the background and the text colour, so a reused top-three view is
		// reset when it shows a lower rank.
		if(position == 0){
			holder.rankText.setBackgroundResource(R.drawable.bg_circle_hot_search_1);
			holder.rankText.setTextColor(context.getResources().getColor(R.color.white));
		}else if(position == 1){
			holder.rankText.setBackgroundResource(R.drawable.bg_circle_hot_search_2);
			holder.rankText.setTextColor(context.getResources().getColor(R.color.white));
		}else if(position == 2){
			holder.rankText.setBackgroundResource(R.drawable.bg_circle_hot_search_3);
			holder.rankText.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			holder.rankText.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			holder.rankText.setTextColor(context.getResources().getColor(R.color.text_color_99));
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class HotKeywordViewHolder {//热搜
		private TextView hotWordText;
		private TextView rankText;
		int position;
	}
}
