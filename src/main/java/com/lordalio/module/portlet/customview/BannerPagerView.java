/*
 * A banner carousel that wraps an auto-scrolling pager and a point indicator, fed with image links
 * through a BannerPagerAdapter. The indicator's page count and current page follow the adapter and
 * pager callbacks. On page selection the view may also report an ad exposure. Every pager event is
 * passed on to an optional external listener. Touch dispatch decides on the first movement whether
 * a gesture is horizontal, and lets the parent intercept vertical drags.
 */
package com.lordalio.module.portlet.customview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.AutoScrollViewPager;
import com.ixneren.gluepudding.widget.scrollview.XScrollView;
import com.col.shenqi.R;
import com.lordalio.application.AppActivityManager;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.portlet.adapter.BannerPagerAdapter;
import com.lordalio.widget.ViewPagerPointIndicator;

import java.util.List;

public class BannerPagerView extends LinearLayout implements XScrollView.ScrollChangedListener {
	private String adLocation;
	private BannerPagerAdapter adapter;
	private ViewPagerPointIndicator indicator;
	private AutoScrollViewPager viewPager;
	public BannerPagerView(Context context) {
		this(context, null);
	}

	public BannerPagerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannerPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int[] windowSize = DisplayUtil.getScreenSize(getContext());
		View v = View.inflate(context, R.layout.view_banner_pagerview, null);
		viewPager = (AutoScrollViewPager) v.findViewById(R.id.view_banner_viewpager);
		ViewUtil.setImageSize(context, viewPager, 1.0);
		adapter = new BannerPagerAdapter(context);
		viewPager.setAdapter(adapter);
		// The external listener may never be set, so every forwarded callback checks for null
		// first.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrollStateChanged(arg0);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrolled(arg0, arg1, arg2);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// The indicator is assigned further down the constructor; this callback only reads
				// it when a page is selected.
				indicator.setCurrentPage(position);
				// The grandparent is read as the scrolling container. An exposure is reported only
				// when four conditions hold: the current activity is HomeActivity on tab 0, the
				// container has scrolled less than half the banner's height, the ad request
				// succeeded, and the selected page is the ad's banner index. Example: for a 400 px
				// banner, scrollY 150 reports and scrollY 250 does not.
				if (getParent()!=null && getParent().getParent() != null) {
					ViewGroup viewGroup = (ViewGroup) getParent().getParent();
					Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                    if(activity instanceof HomeActivity && ((HomeActivity)activity).getCurrentTab()==0){
                   
                        if(viewGroup.getScrollY() < getHeight() / 2){
                            if(adapter.getAdProxy()!=null &&adapter.getAdProxy().hasRequestSuccess()) {
                            		if (position == adapter.getAdProxy().getAD().getBannerIndex()) {
                            			adapter.exposeAd(BannerPagerView.this);
                            		}
                            }
                        }
                       
                    }

				}
				if (pageChangeListener != null) {
					pageChangeListener.onPageSelected(position);
				}
			}
		});
		// Auto-scroll advances every 6000 ms.
		viewPager.setInterval(6000);
		viewPager.setCurrentItem(0);
		indicator = (ViewPagerPointIndicator) v.findViewById(R.id.view_banner_indicator);
		// When the adapter's page count changes, this listener updates the indicator's dot count
		// to match.
		adapter.setListener(new BannerPagerAdapter.OnCountChangeListener() {
			@Override
			public void onCountChanged(int pageCount) {
		    	indicator.setPageCount(pageCount);
			}
		});
		addView(v);
	}

	/**
	 * Auto-play is stopped before the data is swapped and restarted after the pager returns to
	 * page 0, so the timer restarts from the first page. imageLinks must not be null, because its
	 * size is read.
	 */
	public synchronized void setBanners(final List<ImageLink> imageLinks) {
		stopAutoPlay();
		adapter.setImageLinks(imageLinks);
		indicator.setPageCount(imageLinks.size());
		viewPager.setCurrentItem(0);
		startAutoPlay();
	}
	
	/**
	 * These hold the coordinates of the previous event, so each ACTION_MOVE measures its delta
	 * from them.
	 */
	private int lastX =0;
	private int lastY =0;
	private boolean firstMove=false;
	private boolean horizontalScroll=false;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int)ev.getX();
		int y = (int)ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// On touch down the banner claims the gesture and resets the direction test for the
			// new gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			firstMove=true;
			horizontalScroll=true;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - lastX;
			int deltaY = y - lastY;
			if(deltaX!=0 || deltaY !=0){
				if(firstMove){
					// The direction is decided once, on the first move with a nonzero delta, and
					// kept until the next touch down. A move counts as horizontal if |dx| > 10 or
					// |dx| > |dy|. Example: dx 4, dy 12 is vertical, so the parent may intercept.
					// dx 12, dy 30 is horizontal by the >10 rule.
					if(Math.abs(deltaX)>10 || Math.abs(deltaX)>Math.abs(deltaY)){
						horizontalScroll = true;
					}else{
						horizontalScroll = false;
					}
					firstMove=false;
				}
			}
			if(horizontalScroll){
				getParent().requestDisallowInterceptTouchEvent(true);
			}else{
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		// The coordinates are stored on every event, including touch down, so the first move is
		// measured from the touch-down point.
		lastX = x;
		lastY = y;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollChanged(int x, int y, int oldX, int oldY) {
	}

	/**
	 * Setting the location also starts ad loading for it in the adapter.
	 */
	public void setAdLocation(String adLocation) {
		this.adLocation = adLocation;
		adapter.loadAd(adLocation);
	}
	
	public void setCurrentItem(int position) {
		viewPager.setCurrentItem(position);
	}
	
	public void startAutoPlay() {
		viewPager.startAutoScroll();
	}
	public void stopAutoPlay() {
		viewPager.stopAutoScroll();
	}
	
	public void setBannerIsVisible(boolean flag){
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener;
	public void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	/**
	 * The ratio is passed to the adapter, and the pager is sized to the full screen width with
	 * height width / ratio. Example: 1080 px at ratio 2.5 gives 432 px. The pager's parent must
	 * accept RelativeLayout.LayoutParams.
	 */
	public void setScale(float ratio) {
		adapter.setRatio(ratio);
		int[] windowSize = DisplayUtil.getScreenSize(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(windowSize[0], (int) (windowSize[0] / ratio));
		viewPager.setLayoutParams(layoutParams);
	}
}
