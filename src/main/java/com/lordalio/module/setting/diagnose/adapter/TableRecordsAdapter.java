/*
 * Lays out a table as a flat list of cells for a grid view. Each item position maps to a row and a
 * column by dividing by the column count, which is taken from the header row. The header row is
 * drawn blue, and the row chosen through setSelectedPosition is shaded grey.
 */
package com.lordalio.module.setting.diagnose.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据表记录的表格：第一行是列名，之后每行一条记录；每个格子一个item
 */
public class TableRecordsAdapter extends BaseAdapter {
	private final Context context;
	private final List<String[]> records = new ArrayList<String[]>();
	/**
	 * Row index of the highlighted record; -1 means no row is highlighted.
	 */
	private int selectedRow = -1;

	public TableRecordsAdapter(Context context) {
		this.context = context;
	}

	/** records的第一项为列名 */
	public void setRecords(List<String[]> records) {
		this.records.clear();
		this.records.addAll(records);
		notifyDataSetChanged();
	}

	private int columns() {
		// At least 1, so the divisions below never divide by zero, even for an empty header.
		return records.isEmpty() ? 1 : Math.max(1, records.get(0).length);
	}

	public String[] getColumnTitles() {
		return records.isEmpty() ? null : records.get(0);
	}

	/** 点中格子所在的记录，点在列名行时为null */
	public String[] getRowData(int position) {
		// Example with 3 columns: position 7 is row 2, so the second record after the header is
		// returned.
		int row = position / columns();
		return row > 0 && row < records.size() ? records.get(row) : null;
	}

	public void setSelectedPosition(int position) {
		// Takes a cell position, not a row, so tapping any cell of a record selects the whole row.
		selectedRow = position / columns();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The header row is counted, so a header and 4 records with 3 columns give 15 cells.
		return records.isEmpty() ? 0 : records.size() * columns();
	}

	@Override
	public String getItem(int position) {
		// Each record must have at least as many entries as the header, or the column index runs
		// past its end.
		return records.get(position / columns())[position % columns()];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
			cell.setPadding(padding, padding, padding, padding);
			cell.setSingleLine(true);
			cell.setEllipsize(TextUtils.TruncateAt.END);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		int row = position / columns();
		cell.setText(getItem(position));
		cell.setTextColor(row == 0 ? Color.BLUE : Color.BLACK);
		cell.setBackgroundColor(row == selectedRow && row > 0 ? Color.LTGRAY : Color.TRANSPARENT);
		return cell;
	}
}
