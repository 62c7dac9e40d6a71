/*
 * A HorizontalScrollView holding a LinearLayout of TextView tabs built from the ViewPager
 * adapter's titles. Its own pageListener is registered on the pager: it records selectedPosition,
 * recolours the tabs and forwards every event to the optional delegate listener. onDraw paints the
 * indicator under the selected tab. Tabs exist only after setViewPager, and notifyDataSetChanged
 * rebuilds them after the adapter changes.
 */
package com.lordalio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.col.shenqi.R;

/**
 * ViewPager 上方可横向滚动的标签栏，选中的标签下画一条指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private int indicatorMarginBottom;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegateListener;
	private int selectedPosition;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the container when the tabs are narrower than the strip.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// Scroll views skip onDraw by default, so the indicator would never be painted without
		// this.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 2dp; this also sets the tab padding in notifyDataSetChanged.
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		indicatorPaint.setColor(getResources().getColor(R.color.tangyuan_main_orange));
	}

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (delegateListener != null) {
				delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
			if (delegateListener != null) {
				delegateListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegateListener != null) {
				delegateListener.onPageScrollStateChanged(state);
			}
		}
	};

	/**
	 * 可以重复调用（pager 换了适配器后），页面切换只通知一次
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Removing before adding keeps a single registration however many times this is called.
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegateListener = listener;
	}

	/**
	 * 按 pager 当前的页数和标题重建标签
	 */
	public void notifyDataSetChanged() {
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		tabsContainer.removeAllViews();
		// Six times the indicator height, 12dp, of horizontal padding on each tab.
		int padding = indicatorHeight * 6;
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tab captures its own position, so a click moves the pager to that page.
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// The tabs were just recreated and the pager may already be past page 0, so the selection
		// is re-synced.
		selectedPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	public void selectTab(int position) {
		if (pager != null) {
			pager.setCurrentItem(position);
		}
	}

	public void setIndicatorColor(int color) {
		indicatorPaint.setColor(color);
		invalidate();
	}

	public void setIndicatorMarginBottom(int margin) {
		this.indicatorMarginBottom = margin;
		invalidate();
	}

	private void updateTabStyles() {
		// Every child is a TextView built above; the selected tab is orange and the others black.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(getResources().getColor(
					i == selectedPosition ? R.color.tangyuan_main_orange : R.color.tangyuan_text_black));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// getChildAt returns null for an out-of-range position, such as before any tabs exist, so
		// nothing is drawn then.
		View tab = tabsContainer.getChildAt(selectedPosition);
		if (tab != null) {
			// The indicator sits indicatorMarginBottom above the bottom edge and spans the tab
			// from its left edge to its right edge.
			int bottom = getHeight() - indicatorMarginBottom;
			canvas.drawRect(tab.getLeft(), bottom - indicatorHeight, tab.getRight(), bottom, indicatorPaint);
		}
	}
}
