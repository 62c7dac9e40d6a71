// Stand-in for PullToRefresh's pinned-header list, which is not in the served PullToRefresh
// library: a PullToRefreshListView whose list keeps the header of the section at its top drawn
// pinned while the rows scroll, for adapters built on pinnedheader.SectionedBaseAdapter.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.pinnedheader.SectionedBaseAdapter;

public class PullToRefreshPinnedHeadListView extends PullToRefreshListView {

	public PullToRefreshPinnedHeadListView(Context context) {
		super(context);
	}

	public PullToRefreshPinnedHeadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		return new PinnedHeaderListView(context, attrs);
	}

	class PinnedHeaderListView extends InternalListView {
		private View pinnedHeader;
		private int pinnedSection = -1;

		PinnedHeaderListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private SectionedBaseAdapter sectionAdapter() {
			ListAdapter adapter = getAdapter();
			if (adapter instanceof WrapperListAdapter) {
				adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
			}
			return adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
			SectionedBaseAdapter adapter = sectionAdapter();
			int row = getFirstVisiblePosition() - getHeaderViewsCount();
			if (adapter == null || row < 0 || row >= adapter.getCount() || getChildCount() == 0) {
				return;
			}
			int section = adapter.getSectionForPosition(row);
			if (pinnedHeader == null || section != pinnedSection) {
				pinnedHeader = adapter.getSectionHeaderView(section, pinnedHeader, this);
				pinnedSection = section;
				pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				pinnedHeader.layout(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
			}
			int offset = 0;
			View next = getChildAt(1);
			if (next != null && adapter.isSectionHeader(row + 1) && next.getTop() < pinnedHeader.getHeight()) {
				offset = next.getTop() - pinnedHeader.getHeight();
			}
			canvas.save();
			canvas.translate(0, offset);
			pinnedHeader.draw(canvas);
			canvas.restore();
		}
	}
}
