/*
 * Shows a horizontally scrolling row of tabs, each covering stepSize data rows of an attached
 * ListView and labeled like "1-30". The indicator registers itself as the list's scroll listener;
 * on each scroll it works out which range holds the relevant row, highlights that tab and centers
 * it through a posted runnable. Tapping a tab jumps the list to the first row of its range.
 * setListView must be called with a list that already has an adapter before any tabs appear.
 */
package com.lordalio.module.write.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类主动作为监听的Listerner。
 */
public class TabPageIndicator extends HorizontalScrollView implements PagedScrollListener {
	
	private static final CharSequence EMPTY_TITLE = "";
	private Runnable scrollRunnable;
	private ListView listView;
	/**
	 * 0 means the list is moving down (first visible row increased), 1 means up; an unchanged
	 * first row keeps the last value.
	 */
	private int scrollDirection = 0;
	/**
	 * Number of list rows per tab; must stay positive because getTitleList divides by it and takes
	 * a remainder.
	 */
	private int stepSize = 30;
	private int currentStep;
	private AbsListView.OnScrollListener scrollListener;
	private OnTabReselectedListener reselectListener;
	private int tabMaxWidth;
	private final LinearLayout tabContainer;
	private int previousFirstVisible;
	/**
	 * Row position restored by setCurrentStep; 0 means jump to the start of the current step
	 * instead.
	 */
	private int currentPosition;
	
	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@SensorsDataInstrumented
		@Override
		public void onClick(View view) {
			TabView tabView = (TabView) view;
			// Reads the tab for the current list position before moving; when scrolling down this
			// call also rewrites currentPosition.
			int oldSelected = getPageForPosition(0);
			int newSelected = tabView.getStep();
			// Clearing currentPosition makes setCurrentStep select the first row of the tapped
			// range, e.g. tab 2 with step size 30 selects row 60.
			currentPosition = 0;
			setCurrentStep(newSelected);
			if (oldSelected == newSelected && reselectListener != null) {
				reselectListener.onTabReselected(newSelected);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);

		tabContainer = new LinearLayout(context);
		addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void updateSelection(final int step) {
		final int count = tabContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			TabView child = (TabView) tabContainer.getChildAt(i);
			child.setSelected(i == step);
			// Only the tab whose index equals step is highlighted and centered; an out-of-range
			// step leaves every tab unselected.
			child.setTextColor(getResources().getColor(i == step ? R.color.white : R.color.tangyuan_drak_gray));
			child.setBackgroundResource(i == step ? R.drawable.bg_write_book_indicator_selected : R.color.tangyuan_bg_color);
			if (i == step) {
				scrollToTab(i);
			}
		}
	}
	
	public List<CharSequence> getTitleList() {
		List<CharSequence> steps = new ArrayList<CharSequence>();
		if (listView != null) {
			// Counts data rows only, excluding headers and footers, and rounds up so a partial
			// last range gets its own tab: 75 rows at 30 per step give 1-30, 31-60 and 61-75. An
			// empty list yields no tabs.
			int itemCount = listView.getAdapter().getCount() - listView.getFooterViewsCount() - listView.getHeaderViewsCount();
			int stepCount = itemCount / stepSize;
			if (itemCount % stepSize > 0)
				stepCount ++;
			for (int i = 0; i < stepCount; i++) {
				if (i != stepCount - 1)
					steps.add((i * stepSize + 1) + "-" + ((i + 1) * stepSize));
				else 
					steps.add((i * stepSize + 1) + "-" + itemCount);
			}
		}
		return steps;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A centering scroll queued while detached is posted again on attach; detaching drops it
		// so it does not run on a detached view.
		if (scrollRunnable != null) {
			post(scrollRunnable);
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		final int childCount = tabContainer.getChildCount();
		// Caps each tab at 40% of the width with three or more tabs, or half with exactly two; -1
		// leaves a single tab or an unspecified width uncapped. E.g. 1000px and four tabs give a
		// 400px cap.
		if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			if (childCount > 2) {
				tabMaxWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				tabMaxWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			tabMaxWidth = -1;
		}

		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		if (lockedExpanded && oldWidth != newWidth) {
			// Recenter the tab display if we're at a new (scrollable) size.
			setCurrentStep(currentStep);
		}
	}

	private void scrollToTab(int tabIndex) {
		final View tabView = tabContainer.getChildAt(tabIndex);
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
		// Runs after layout so tab positions are real, scrolling so the tab's center meets this
		// view's center: left 500, tab width 100, view width 400 scrolls to 350. It clears itself
		// so a later attach does not repeat it.
		scrollRunnable = new Runnable() {
			public void run() {
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				scrollRunnable = null;
			}
		};
		post(scrollRunnable);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem > previousFirstVisible) {
			scrollDirection = 0;	// 0为向下滑动
		} else if (firstVisibleItem < previousFirstVisible) {
			scrollDirection = 1;
		}
		int itemCount = view.getAdapter().getCount();
		currentPosition = firstVisibleItem;
		previousFirstVisible = firstVisibleItem;
		currentStep = getPageForPosition(visibleItemCount);
		// Tabs are redrawn only while the list is actively scrolling or when the row count changed
		// since the last callback.
		if (scrollState != SCROLL_STATE_IDLE || (lastItemCount != itemCount)) {
			updateSelection(currentStep);
		}
		// lastItemCount goes -1, then 0, then the real count, so the first two callbacks with a
		// non-empty list both force a redraw.
		if (lastItemCount == -1) {
			lastItemCount++;
		} else {
			lastItemCount = itemCount;
		}
		// Forwards every scroll to the outside listener, since this view takes the list's single
		// OnScrollListener slot.
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, state);
		}
		scrollState = state;
	}
	
	int scrollState = SCROLL_STATE_IDLE;
	int lastItemCount = -1;

	public void setCurrentStep(final int step) {
		currentStep = step;
		if (listView != null) {
			if (currentPosition == 0)
				listView.setSelection(step * stepSize);
			else 
				listView.setSelection(currentPosition);
		}
		updateSelection(step);
	}
	
	public void setListView(ListView listView) {
		// Repeat calls with the same list do nothing; a new list must already have an adapter, and
		// the old list loses its scroll listener.
		if (this.listView == listView) {
			return;
		}
		if (this.listView != null) {
			this.listView.setOnScrollListener(null);
		}
		if (listView.getAdapter() == null) {
			throw new IllegalStateException("ListView does not have adapter instance.");
		}

		this.listView = listView;
		listView.setOnScrollListener(this);

		rebuildTabs();
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.scrollListener = listener;
	}
	
	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		reselectListener = listener;
	}
	
	public void setStepSize(int stepSize) {
		this.stepSize = stepSize;
		rebuildTabs();
	}

	private class TabView extends TextView {
		
		private int step;

		public TabView(Context context) {
			super(context, null, 0);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// Re-measure if we went beyond our maximum size.
			if (tabMaxWidth > 0 && getMeasuredWidth() > tabMaxWidth) {
				super.onMeasure(MeasureSpec.makeMeasureSpec(tabMaxWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}
		
		public int getStep() {
			return step;
		}
	}

	private void addTab(int step, CharSequence text, int iconResId) {
		final TabView tabView = new TabView(getContext());
		tabView.step = step;
		tabView.setFocusable(true);
		tabView.setOnClickListener(tabClickListener);
		tabView.setText(text);
		tabView.setPadding(DisplayUtil.dip2px(getContext(), 8), DisplayUtil.dip2px(getContext(), 2), DisplayUtil.dip2px(getContext(), 8), DisplayUtil.dip2px(getContext(), 2));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(DisplayUtil.dip2px(getContext(), 5), DisplayUtil.dip2px(getContext(), 5), DisplayUtil.dip2px(getContext(), 5), DisplayUtil.dip2px(getContext(), 5));
		tabView.setLayoutParams(params);

		if (iconResId != 0) {
			tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}

		tabContainer.addView(tabView, params);
	}

	public void rebuildTabs() {
		tabContainer.removeAllViews();
		
		List<CharSequence> steps = getTitleList();
		for (int i = 0; i < steps.size(); i++) {
			CharSequence step = steps.get(i);
			if (step == null) {
				step = EMPTY_TITLE;
			}
			addTab(i, step, 0);
		}
		
		// After the tab count shrinks, clamps the selected step to the last tab, or 0 when there
		// are none.
		if (currentStep >= steps.size()) {
			currentStep = Math.max(steps.size() - 1, 0);
		}
		setCurrentStep(currentStep);
		requestLayout();
	}
	
	public int getPageForPosition(int visibleItemCount) {
		int position;
		if (scrollDirection == 0) {
			// Scrolling down takes the page from the last visible data row and saves it: first
			// visible 40, ten visible, one header, no footer gives row 48, page 48/30 = 1.
			// Scrolling up reuses the saved position. Requires an attached list.
			position = previousFirstVisible + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount() - 1;
			currentPosition = position;
		} else {
			position = currentPosition;
		}
		return position / stepSize;
	}

	public interface OnTabReselectedListener {

		void onTabReselected(int stepPosition);
	}
	
}
