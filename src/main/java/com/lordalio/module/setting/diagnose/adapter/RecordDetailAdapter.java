/*
 * List adapter that shows one record as rows of column name over value, pairing the two arrays by
 * index.
 */
package com.lordalio.module.setting.diagnose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 一条记录的详情：每行是列名和值
 */
public class RecordDetailAdapter extends BaseAdapter {
	private final Context context;
	private final String[] titles;
	private final String[] values;

	public RecordDetailAdapter(Context context, String[] titles, String[] values) {
		this.context = context;
		// Null arrays become empty ones, so the list simply shows nothing.
		this.titles = titles == null ? new String[0] : titles;
		this.values = values == null ? new String[0] : values;
	}

	@Override
	public int getCount() {
		// The row count follows titles, so extra values are never shown.
		return titles.length;
	}

	@Override
	public String getItem(int position) {
		// A missing value returns null, which getView displays as the text "null".
		return position < values.length ? values[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(titles[position]);
		((TextView) view.findViewById(android.R.id.text2)).setText(String.valueOf(getItem(position)));
		return view;
	}
}
