/*
 * Splits a module's entries into pages of five. setData builds an IndexView grid for each slice,
 * puts them in a ViewPager, and binds a MagicIndicator whose single line marks the current page.
 * The pager height is set once in init to one fifth of the screen width. The indicator is hidden
 * when there is only one page.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.module.emoticon.ListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.DummyPagerTitleView;

public class NavigationView extends LinearLayout {
	private ViewPager viewPager;
	private MagicIndicator indicator;
	public NavigationView(Context context) {
		super(context);
		init(context);
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.layout_navigation, null);
		viewPager = (ViewPager) v.findViewById(R.id.navigation_viewpager);
		indicator = (MagicIndicator) v.findViewById(R.id.navigation_indicator);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Example: a 1080 px screen gives a 216 px pager height.
		layoutParams.height = DisplayUtil.getScreenSize(getContext())[0]/5;
		viewPager.setLayoutParams(layoutParams);
		addView(v);
	}
	
	public void setData(HomePortletResult.ModuleBean module) {
		List books = module.data;
		// Null or empty data returns early, leaving any earlier pages in place.
		if (books == null || books.size() == 0)
			return;
		ArrayList<View> datas = new ArrayList<>();
		int itemSize = books.size();
		int columnCount = 5;
		// This is ceiling division. Example: 12 items give 2 full pages plus 1 partial, so 3
		// pages.
		int pageCnt = itemSize / columnCount;
		if (itemSize % columnCount != 0) {
			pageCnt = pageCnt + 1;
		}
		for (int i = 0; i < pageCnt; i++) {
			// The last page ends at itemSize. For 12 items the slices are 0-5, 5-10 and 10-12.
			int toIndex = i == (pageCnt - 1) ? itemSize : (i + 1) * columnCount;
			// Copying the sublist gives each page its own list, detached from the module's data.
			ArrayList items = new ArrayList<>(books.subList(i * columnCount, toIndex));
			IndexView indexGridView = new IndexView(getContext());
			// The first entry is cast to HomePortletResult.BookInfo and supplies channel info to
			// every page, so the list must start with one, or the cast throws.
			indexGridView.setItems(items, 5, (HomePortletResult.BookInfo) books.get(0), module.unique_key);
			datas.add(indexGridView);
		}
		final ListPagerAdapter adapter = new ListPagerAdapter(datas);
		viewPager.setAdapter(adapter);
		CommonNavigator navigator = new CommonNavigator(getContext());
		navigator.setAdjustMode(true);
		// pageCnt is copied to a final local so the anonymous adapter can read it.
		final int pageCount = pageCnt;
		navigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return pageCount;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				indicator.setLineHeight(UIUtil.dip2px(context, 3));
				// 40 / pageCount is integer division: 3 pages give 13, and more than 40 pages give 0.
				indicator.setLineWidth(UIUtil.dip2px(context, 40 / pageCount));
				indicator.setRoundRadius(UIUtil.dip2px(context, 3));
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(3.0f));
				indicator.setColors(ContextCompat.getColor(context, R.color.main_yellow));
				return indicator;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, int index) {
				// Dummy title views mean the indicator shows only the line, with no tab labels.
				return new DummyPagerTitleView(context);
			}

		});
		indicator.setNavigator(navigator);
		ViewPagerHelper.bind(indicator, viewPager);
		adapter.notifyDataSetChanged();
		// A single page needs no position marker, so the indicator is shown only for two or more
		// pages.
		if(pageCnt>1) {
			indicator.setVisibility(VISIBLE);
		} else {
			indicator.setVisibility(GONE);
		}
	}
}
