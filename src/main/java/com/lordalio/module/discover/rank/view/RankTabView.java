/*
 * Builds a header of up to three tabs over a ViewPager whose pages are pull-to-refresh lists, with
 * a line that slides under the selected tab. setTabTitle creates the pages: calling it for tabs 0,
 * 1 and 2 in that order adds one list each and notifies the pager adapter. The line's width is the
 * screen width divided by the number of lists. Tab clicks and swipes both end in onPageSelected,
 * which recolours the tabs, animates the line and then calls any outside listener. The per-tab
 * setters reach lists by index and skip tabs that have no list yet.
 */
package com.lordalio.module.discover.rank.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.rank.Rank;
import com.lordalio.module.emoticon.ListPagerAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class RankTabView extends  LinearLayout implements View.OnClickListener {
	
	private TextView tabView1;
	private TextView tabView2;
	private TextView tabView3;
	
	private ImageView bottomLine;
	private int tabWidth;
	/**
	 * Left edge of the third tab, used as the start or end of the line's slide for that tab.
	 */
	private int doubleTabWidth;
	
	/**
	 * Page that the line and tab colours show now; onPageSelected reads it as the slide's start
	 * before overwriting it.
	 */
	private int currentTab = 0;
	
	private boolean[] tabLoaded = new boolean[]{false, false, false};
	
	private ListPagerAdapter pagerAdapter;;
	
	private Context context;
	
	private View rootView;

	/**
	 * Handed to ListPagerAdapter in initViews; setTabTitle appends to it and then notifies that
	 * adapter.
	 */
	private List<PullToRefreshListView> listViews = new ArrayList<PullToRefreshListView>();
	
	private ViewPager viewPager = null;
	
	private TabPageListener pageListener = new TabPageListener();
	
	public int getCurrTabIndex(){
		return currentTab;
	}
	
	
	private void initViews(){
		bottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		
		tabView1 = (TextView) findViewById(R.id.tv_view_tab_rank_1);
		// The first tab starts in the selected colour to match currentTab 0.
		tabView1.setTextColor(getResources().getColor(R.color.discover_story_title_selector));
		tabView2 = (TextView) findViewById(R.id.tv_view_tab_rank_2);
		tabView3 = (TextView) findViewById(R.id.tv_view_tab_rank_3);

		viewPager = (ViewPager) findViewById(R.id.vp_view_tab_rank);
		
		tabView1.setOnClickListener(this);
		tabView2.setOnClickListener(this);
		tabView3.setOnClickListener(this);
		
		// With at most three pages, a limit of 3 keeps every page alive when the user switches
		// tabs.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(pageListener);
		
		pagerAdapter = new ListPagerAdapter(listViews);
		viewPager.setAdapter(pagerAdapter);
	}
	
	private void updateIndicatorWidth() {
		// Called when tab 1 or 2 gets a title: a 1080 px screen gives 540 with two lists, and 360
		// with a double width of 720 with three.
		tabWidth = DisplayUtil.getScreenSize(context)[0]/listViews.size();
		doubleTabWidth = tabWidth * 2;
		ViewGroup.LayoutParams nameLP = bottomLine.getLayoutParams();
		nameLP.width = tabWidth;
		bottomLine.setLayoutParams(nameLP);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_view_tab_rank_1:
			// Only changes the page; colours and the line follow through onPageSelected.
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_view_tab_rank_2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_view_tab_rank_3:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
		// Reports the click to the Sensors Data analytics SDK after the tab has been switched.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Catches the pager's page changes so this view updates itself first; only onPageSelected is
	 * passed on to the outside listener.
	 */
	private class TabPageListener implements ViewPager.OnPageChangeListener{
		
		private ViewPager.OnPageChangeListener listener;
		
		public void setListener(ViewPager.OnPageChangeListener listener){
			this.listener = listener;
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int position) {
			Resources resources = getResources();
			
			// Start and end are left edges in pixels (0, tabWidth or doubleTabWidth): going from
			// tab 2 to tab 0 with tabWidth 360 slides the line from 720 to 0, and only those two
			// tabs change colour.
			TranslateAnimation animation = null;
			switch (position) {
			case 0:
				if(currentTab == 1){
					animation = new TranslateAnimation(tabWidth, 0, 0, 0);
					tabView2.setTextColor(getResources().getColor(R.color.discover_story_title_normal));
				}else if(currentTab == 2){
					animation = new TranslateAnimation(doubleTabWidth, 0, 0, 0);
					tabView3.setTextColor(resources.getColor(R.color.discover_story_title_normal));
				}
				tabView1.setTextColor(resources.getColor(R.color.discover_story_title_selector));
				
				break;
			case 1:
				if(currentTab == 0){
					animation = new TranslateAnimation(0, tabWidth, 0, 0);
					tabView1.setTextColor(resources.getColor(R.color.discover_story_title_normal));
				}else if(currentTab == 2){
					animation = new TranslateAnimation(doubleTabWidth, tabWidth, 0, 0);
					tabView3.setTextColor(resources.getColor(R.color.discover_story_title_normal));
				}
				tabView2.setTextColor(resources.getColor(R.color.discover_story_title_selector));
				break;
			case 2:
				if(currentTab == 0){
					animation = new TranslateAnimation(0, doubleTabWidth, 0, 0);
					tabView1.setTextColor(resources.getColor(R.color.discover_story_title_normal));
				}else if(currentTab == 1){
					animation = new TranslateAnimation(tabWidth, doubleTabWidth, 0, 0);
					tabView2.setTextColor(resources.getColor(R.color.discover_story_title_normal));
				}
				tabView3.setTextColor(resources.getColor(R.color.discover_story_title_selector));
				break;
			default:
				break;
			}
			// Saved before the animation starts, so the next selection slides from this tab.
			currentTab = position;
			// Fill-after keeps the line at its end position after the 300 ms slide, because a
			// TranslateAnimation does not move the view itself.
			animation.setFillAfter(true);
			animation.setDuration(300);
			bottomLine.startAnimation(animation);
			
			// The outside listener runs after the internal update, so it already sees the new
			// currentTab.
			if(listener != null){
				listener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {}
	}
	
	public RankTabView(Context context) {
		this(context, null);
	}
	
	public RankTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RankTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		// Inflated and added before initViews, because the findViewById calls there need these
		// child views.
		rootView = View.inflate(context, R.layout.view_tab_rank, null);
		addView(rootView);
		initViews();
	}
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener){
		pageListener.setListener(listener);
	}
	
	public void setMode(PullToRefreshBase.Mode mode){
		setTabMode(mode,0);
		setTabMode(mode, 1);
		setTabMode(mode, 2);
	}

	public PullToRefreshListView getTabListView(int tabIndex){
		// tabIndex must be below the number of tabs that have been given a title.
		return listViews.get(tabIndex);
	}
	
	public void setCurrentItem(int tabIndex){
		if(listViews.size() > tabIndex){
			viewPager.setCurrentItem(tabIndex);
		}
	}
	
	public void setTabMode(PullToRefreshBase.Mode mode, int tabIndex){
		// Indexes above 2, and tabs that have no list yet, are ignored; the same checks guard the
		// other per-tab setters.
		if(tabIndex > 2)
			return;
		
		if(listViews.size() > tabIndex){
			listViews.get(tabIndex).setMode(mode);
		}
	}
	
	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener onRefreshListener) {
		setTabOnRefreshListener(onRefreshListener, 0);
		setTabOnRefreshListener(onRefreshListener, 1);
		setTabOnRefreshListener(onRefreshListener, 2);
	}
	
	public void setTabOnRefreshListener(PullToRefreshBase.OnRefreshListener onRefreshListener, int tabIndex){
		if(tabIndex > 2)
			return;
		
		if(listViews.size() > tabIndex){
			listViews.get(tabIndex).setOnRefreshListener(onRefreshListener);
		}
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		setTabOnItemClickListener(listener, 0);
		setTabOnItemClickListener(listener, 1);
		setTabOnItemClickListener(listener, 2);
	}
	
	public void setTabOnItemClickListener(AdapterView.OnItemClickListener listener, int tabIndex){
		if(tabIndex > 2)
			return;
		
		if(listViews.size() > tabIndex){
			listViews.get(tabIndex).setOnItemClickListener(listener);
		}
	}

	public void setRefreshing(int tabIndex){
		// Indexes the list directly, so the tab must already have a list.
		listViews.get(tabIndex).setRefreshing();
	}
	
	public void setTabLoaded(boolean loaded, int tabIndex){
		if(tabIndex > 2)
			return;
		
		// Records a per-tab flag for indexes 0 to 2 only.
		tabLoaded[tabIndex] = loaded;
	}

	public void setTabTitle(CharSequence text, int tabIndex) {
		switch (tabIndex) {
		case 0:
			tabView1.setText(text);
			tabView1.setVisibility(View.VISIBLE);
			// Only the first call for tab 0 adds a list, and later calls just change the text. The
			// list has no dividers, a transparent selector and no scroll bar, and it can be pulled
			// from both ends.
			if(listViews.size() == 0){
				PullToRefreshListView listView = new PullToRefreshListView(context);
				listView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				listView.getRefreshableView().setDividerHeight(0);
				listView.getRefreshableView().setSelector(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
				listView.setMode(PullToRefreshBase.Mode.BOTH);
                //去掉滚动条
                listView.getRefreshableView().setVerticalScrollBarEnabled(false);//设置滚动条不显示
				listViews.add(listView);
				pagerAdapter.notifyDataSetChanged();
			}
			break;
		case 1:
			tabView2.setText(text);
			// These two layouts are made visible together with the second tab.
			findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
			findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
			tabView2.setVisibility(View.VISIBLE);
			// A list is added only when exactly one exists, so tab 1 gets a page only if tab 0 was
			// titled first.
			if(listViews.size() == 1){
				PullToRefreshListView listView = new PullToRefreshListView(context);
				listView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				listView.getRefreshableView().setDividerHeight(0);
				listView.getRefreshableView().setSelector(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
				listView.setMode(PullToRefreshBase.Mode.BOTH);
                //去掉滚动条
                listView.getRefreshableView().setVerticalScrollBarEnabled(false);//设置滚动条不显示
				listViews.add(listView);
				pagerAdapter.notifyDataSetChanged();
			}
			updateIndicatorWidth();
			break;
		case 2:
			tabView3.setText(text);
			tabView3.setVisibility(View.VISIBLE);
			// Likewise, tab 2 gets a page only if tabs 0 and 1 already have theirs.
			if(listViews.size() == 2){
				PullToRefreshListView listView = new PullToRefreshListView(context);
				listView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				listView.getRefreshableView().setDividerHeight(0);
				listView.getRefreshableView().setSelector(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
				listView.setMode(PullToRefreshBase.Mode.BOTH);
                //去掉滚动条
                listView.getRefreshableView().setVerticalScrollBarEnabled(false);//设置滚动条不显示
				listViews.add(listView);
				pagerAdapter.notifyDataSetChanged();
			}
			updateIndicatorWidth();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取Tab对应数据（tag数据）
	 */
	@Override
	public Rank getTag(int tabIndex){
		// Returns the Rank stored as the tab text view's tag, or null for an index outside 0 to 2.
		switch (tabIndex) {
		case 0:
			return (Rank)tabView1.getTag();
		case 1:
			return (Rank)tabView2.getTag();
		case 2:
			return (Rank)tabView3.getTag();
		default:
			return null;
		}
	}

	public void completeRefreshing() {
		// Stops the refresh indicator on every created list, whichever tab started the refresh.
		for (int i = 0; i < listViews.size(); i++) {
			listViews.get(i).onRefreshComplete();
		}
	}

}
