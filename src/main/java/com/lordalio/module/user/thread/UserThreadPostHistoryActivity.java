/*
 * Shows the user's thread history as three pages (created, liked, replied) in a ViewPager backed
 * by a fixed fragment list. Tapping a tab title only sets the pager's current item;
 * TabIndicatorPageListener then recolors the titles and slides the bottom indicator.
 * selectedPosition holds the previous page so the listener knows where the slide starts. The
 * indicator offsets are multiples of a third of the screen width and must be computed before the
 * listener is attached. The back button finishes the activity, and clicks are reported to the
 * SensorsData tracker.
 */
package com.lordalio.module.user.thread;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.lordalio.module.user.thread.fragment.CreatedThreadFragment;
import com.lordalio.module.user.thread.fragment.LikedThreadFragment;
import com.lordalio.module.user.thread.fragment.RepliedPostsFragment;
import com.lordalio.umeng.AnalyticsSupportFragmentActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class UserThreadPostHistoryActivity extends AnalyticsSupportFragmentActivity implements View.OnClickListener{

	/** 返回按钮 */
	private ImageButton backButton;
	
	private ImageView indicator;
	/** 指示器宽度 */
	private int indicatorWidth;
	/** 发表、点赞、回复 三个tabtitle */
	private TextView publishTab,praiseTab,replyTab;
	/** tab之间的偏移量 */
	private int tabOffset;
	/**
	 * Offset of the third tab, twice tabOffset.
	 */
	private int doubleTabOffset;
	
	/**
	 * List order is the page order, matching tab positions 0, 1 and 2 in onClick and
	 * onPageSelected.
	 */
	List<Fragment> fragments = new ArrayList<Fragment>();
	/** 当前的pager位置 0-2 */
	private int selectedPosition = 0;   
	PostHistoryPagerAdapter pagerAdapter = null;
	ViewPager viewPager = null;

	/**
	 * 初始化界面
	 */
	private void initView() {
		backButton = (ImageButton) findViewById(R.id.btn_forum_my_posts_back);
		indicator = (ImageView)findViewById(R.id.iv_bottom_line);
		publishTab = (TextView)findViewById(R.id.tv_forum_my_posts_publish);
		// The first tab starts highlighted because the initial page 0 raises no page-selected
		// event.
		publishTab.setTextColor(getResources().getColor(R.color.discover_story_title_selector));
		praiseTab = (TextView)findViewById(R.id.tv_forum_my_posts_praise);
		replyTab = (TextView)findViewById(R.id.tv_forum_my_posts_reply);
		viewPager = (ViewPager)findViewById(R.id.posts_viewPager);
		
		publishTab.setOnClickListener(this);
		praiseTab.setOnClickListener(this);
		replyTab.setOnClickListener(this);

		// The listener below reads these offsets, so they must be set before it can fire.
		initIndicatorOffsets();
		
		viewPager.setOnPageChangeListener(new TabIndicatorPageListener());
		
		fragments.add(new CreatedThreadFragment());
		fragments.add(new LikedThreadFragment());
		fragments.add(new RepliedPostsFragment());
		
		getResources().getStringArray(R.array.posts_title_strs);
		pagerAdapter = new PostHistoryPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// There are only three pages, so a limit of 3 keeps every fragment alive while switching.
		viewPager.setOffscreenPageLimit(3);
	}	
	
	private void setActionListener(){
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				UserThreadPostHistoryActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Each title id maps to its page index; the resulting page change drives the highlight and
		// indicator.
		switch (v.getId()) {
		case R.id.tv_forum_my_posts_publish:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_forum_my_posts_praise:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_forum_my_posts_reply:
			viewPager.setCurrentItem(2);
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_thread_history);
		initView();
		setActionListener();
	}

    public class TabIndicatorPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int index) {
			// Each slide runs from the previous tab's x offset to the new one's, both measured
			// from the indicator's layout position; with tabOffset 360, moving from page 1 to page
			// 2 animates from 360 to 720.
			Animation animation = null;
			Resources resources = getResources();
			switch(index) {
			case 0:
				if (selectedPosition == 1) {
					animation = new TranslateAnimation(tabOffset, 0, 0, 0);
					praiseTab.setTextColor(getResources().getColor(R.color.discover_story_title_normal));
				}else if(selectedPosition == 2){
					animation = new TranslateAnimation(doubleTabOffset, 0, 0, 0);
					replyTab.setTextColor(resources.getColor(R.color.discover_story_title_normal));
				}
				publishTab.setTextColor(resources.getColor(R.color.discover_story_title_selector));
				break;

			case 1:
				if (selectedPosition == 0) {
					animation = new TranslateAnimation(0, tabOffset, 0, 0);
					publishTab.setTextColor(resources.getColor(R.color.discover_story_title_normal));
				}else if (selectedPosition == 2) {
					animation = new TranslateAnimation(doubleTabOffset, tabOffset, 0, 0);
					replyTab.setTextColor(resources.getColor(R.color.discover_story_title_normal));					
				}
				praiseTab.setTextColor(resources.getColor(R.color.discover_story_title_selector));
				break;

			case 2:
				if (selectedPosition == 0) {
					animation = new TranslateAnimation(0, doubleTabOffset, 0, 0);
					publishTab.setTextColor(resources.getColor(R.color.discover_story_title_normal));
				} else if(selectedPosition == 1){
					animation = new TranslateAnimation(tabOffset, doubleTabOffset, 0, 0);
					praiseTab.setTextColor(resources.getColor(R.color.discover_story_title_normal));
				}
				replyTab.setTextColor(resources.getColor(R.color.discover_story_title_selector));
				break;
			}
			
			// Saved before the next selection, which uses it as the slide's starting tab.
			selectedPosition = index;
			// A TranslateAnimation does not move the view's layout, so fillAfter keeps the
			// indicator drawn under the chosen tab.
			animation.setFillAfter(true);
			animation.setDuration(300);
			indicator.startAnimation(animation);
		}
	} 
	/**
	 * 初始化偏移量
	 */
	private void initIndicatorOffsets() {
		indicatorWidth = indicator.getLayoutParams().width;
		// For a 1080 px wide screen this gives 360, and doubleTabOffset becomes 720.
		tabOffset = (int)(DisplayUtil.getScreenSize(this)[0] / 3.0);//屏幕宽度的1/3
		doubleTabOffset = tabOffset * 2;

	}
	
	/**
	 * Hands out the prebuilt fragments by position instead of creating new ones.
	 */
	class PostHistoryPagerAdapter extends FragmentPagerAdapter{

		public PostHistoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments == null ? null : fragments.get(position);
		}
	}
}
