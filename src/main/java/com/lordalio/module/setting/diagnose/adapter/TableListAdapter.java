/*
 * Holds a list of database table names and shows each one as a single text row; setTableNames
 * replaces the contents and refreshes the list.
 */
package com.lordalio.module.setting.diagnose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库的表名列表
 */
public class TableListAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> tableNames = new ArrayList<String>();

	public TableListAdapter(Context context) {
		this.context = context;
	}

	public void setTableNames(List<String> names) {
		tableNames.clear();
		// The names are copied into the adapter's own list, so later changes to the caller's list
		// are not seen; names must not be null.
		tableNames.addAll(names);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tableNames.size();
	}

	@Override
	public String getItem(int position) {
		return tableNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on simple_list_item_1 being a single TextView.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		view.setText(tableNames.get(position));
		return view;
	}
}
