// Stand-in for the sectioned adapter base of PullToRefresh's pinned-header list, which is not
// in the served PullToRefresh library; its calls and overrides show what each member does.
// Sections are flattened into rows: each section is one header row followed by its item rows.
package com.handmark.pulltorefresh.library.pinnedheader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {

	/** number of sections */
	public abstract int getSectionCount();

	/** number of items in a section */
	public abstract int getCountForSection(int section);

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	/** header view of a section */
	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	/** section of a row */
	public int getSectionForPosition(int row) {
		for (int section = 0; section < getSectionCount(); section++) {
			int size = getCountForSection(section) + 1;
			if (row < size) {
				return section;
			}
			row -= size;
		}
		return -1;
	}

	/** position inside its section, -1 for the header row */
	public int getPositionInSection(int row) {
		for (int section = 0; section < getSectionCount(); section++) {
			int size = getCountForSection(section) + 1;
			if (row < size) {
				return row - 1;
			}
			row -= size;
		}
		return -1;
	}

	public boolean isSectionHeader(int row) {
		return getSectionForPosition(row) >= 0 && getPositionInSection(row) == -1;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			count += getCountForSection(section) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int row) {
		int position = getPositionInSection(row);
		return position < 0 ? null : getItem(getSectionForPosition(row), position);
	}

	@Override
	public long getItemId(int row) {
		int position = getPositionInSection(row);
		return position < 0 ? -1 : getItemId(getSectionForPosition(row), position);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int row) {
		return isSectionHeader(row) ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int row) {
		return !isSectionHeader(row);
	}

	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(row);
		int position = getPositionInSection(row);
		return position < 0 ? getSectionHeaderView(section, convertView, parent) : getItemView(section, position, convertView, parent);
	}
}
