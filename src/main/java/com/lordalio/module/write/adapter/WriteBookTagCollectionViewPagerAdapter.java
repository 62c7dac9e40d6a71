/*
 * Pager adapter that builds one page per tag group. Each page is a vertical layout with an
 * optional title above a four-column grid of OfficialTagAdapter toggles. Pages and their grids are
 * stored in two lists indexed by page position. updateTags and updateAllTags use these lists to
 * push a selection into pages that exist and skip destroyed ones. A tap in a grid reports the page
 * index and the tapped tag to the registered OnTagClickListener. getItemPosition returns
 * POSITION_NONE, so after updateTagGroups every page is rebuilt.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public  class WriteBookTagCollectionViewPagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * The caller's list, later emptied and refilled in place by updateTagGroups.
	 */
	private List<List<String>> tagGroups;
	private List<LinearLayout> layouts = new ArrayList<LinearLayout>();
	private List<GridView> gridViews = new ArrayList<GridView>();
	/**
	 * When non-empty, this list needs an entry for every page index, since instantiateItem reads
	 * titles.get(position).
	 */
	private List<String> titles;
	private OnTagClickListener tagClickListener;

	public WriteBookTagCollectionViewPagerAdapter(Context context, List<List<String>> tagGroups, List<String> titles) {
		this.context = context;
		this.tagGroups = tagGroups;
		this.titles = titles;
	}

	public void updateTagGroups(List<List<String>> tagGroups) {
		if (tagGroups != null) {
			this.tagGroups.clear();
			this.tagGroups.addAll(tagGroups);
			// Both caches are emptied because every page is about to be recreated. Entries left
			// behind would point at grids no longer shown.
			this.layouts.clear();
			this.gridViews.clear();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
		// Clears the slot only if it still holds this page. After updateTagGroups the lists may be
		// shorter, or hold a newer page at that index, and the check leaves those alone.
		if (position < layouts.size() && layouts.get(position) == object) {
			layouts.set(position, null);
			gridViews.set(position, null);
		}
	}



	@Override
	public int getCount() {
		return tagGroups.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final List<String> tags = tagGroups.get(position);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		if(titles != null && titles.size() != 0 ) {
			TextView tv = new TextView(context);
			tv.setText(titles.get(position));
			tv.setTextColor(Color.parseColor("#253039"));
			// Gives 8dp of padding on the left, top and right and none at the bottom.
			tv.setPadding(DisplayUtil.dip2px(context, 8), DisplayUtil.dip2px(context, 8), DisplayUtil.dip2px(context, 8), 0);
			linearLayout.addView(tv);
		}

		GridView gridView = new TagsGirdView(context);
		// Each page gets a new tag adapter with no selection; updateTags applies a selection
		// afterwards.
		gridView.setAdapter(new OfficialTagAdapter(context, tags));
		linearLayout.addView(gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
				if (tagClickListener != null) {
					// position is the page index captured from instantiateItem, and position2 is
					// the tapped cell within that page.
					tagClickListener.onTagClick(position, tags.get(position2));
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position2);
			}
		});
		// Both lists are indexed by page position; destroyItem clears the slot of a destroyed
		// page and updateTagGroups empties them.
		while (gridViews.size() <= position) {
			gridViews.add(null);
			layouts.add(null);
		}
		gridViews.set(position, gridView);
		container.addView(linearLayout);
		layouts.set(position, linearLayout);
		return linearLayout;
	}

	/**
	 * position is the page index; a page that is not currently created is skipped.
	 */
	public void updateTags(int position, List<String> tags) {
		// position must be below the number of slots filled so far; a larger index throws.
		GridView gridView = gridViews.get(position);
		if (gridView == null) {
			return;
		}
		OfficialTagAdapter tagAdapter = (OfficialTagAdapter)gridView.getAdapter();
		if(tagAdapter != null) {
			tagAdapter.setSelectedTags(tags);
		}
	}

	/**
	 * Applies the same selection to every grid currently created. A null list is ignored.
	 */
	public void updateAllTags(List<String> tags) {
		if(tags != null) {
			// Walks the layouts list, which always has the same length as gridViews.
			for(int i = 0, size = layouts.size(); i < size; i++) {
				updateTags(i, tags);
			}
		}
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.tagClickListener = listener;
	}

	public interface OnTagClickListener {
		void onTagClick(int position, String tag);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes ViewPager destroy and recreate every page on notifyDataSetChanged instead of
		// keeping existing pages.
		return POSITION_NONE;
	}

	class TagsGirdView extends GridView {

		public TagsGirdView(Context context) {
			super(context);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			// Four columns with 10px spacing; the padding below is 10dp converted to pixels.
			setNumColumns(4);
			setVerticalSpacing(10);
			setHorizontalSpacing(10);
			setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			setPadding(DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 10),
					DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 10));
			// A transparent selector hides the default highlight on press.
			setSelector(new ColorDrawable(0));
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// AT_MOST with a very large height makes the grid measure every row and take its full
			// content height instead of scrolling. The shift keeps the size within the bits a
			// MeasureSpec can hold.
			int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightSpec);
		}
	}
}
