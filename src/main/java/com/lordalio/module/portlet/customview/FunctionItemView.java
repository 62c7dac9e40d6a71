/*
 * Shows one titled navigation section as a five-column grid of icon-and-label cells, inflated into
 * this view. setData fills the title, grid settings and click handler, then passes the items to
 * the inner adapter. The adapter's updateData copies them, may resize icons, and reports one
 * "elementShow" event per item. A click opens the item's target and sends "elementClick" to
 * AnalyticsManager and to Sensors.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.analytics.ElementInfo;
import com.lordalio.content.bean.portlet.AllFunctionBean;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class FunctionItemView extends LinearLayout {
	private WrapContentGridView gridView;
	private FunctionItemAdapter adapter;
	private TextView titleView;

	public FunctionItemView(Context context) {
		super(context);
		View.inflate(context, R.layout.layout_function_item, this);
		gridView = (WrapContentGridView) findViewById(R.id.wcgv_layut_function_item);
		adapter = new FunctionItemAdapter(getContext());
		gridView.setAdapter(adapter);
		titleView = (TextView) findViewById(R.id.tv_layout_function_item);
	}
	
	private class FunctionItemAdapter extends BaseListAdapter<ImageLink> {
		/**
		 * The column count is fixed at 5. Icons are square: screen width / 5 minus 32 dp. Example:
		 * a 1080 px screen at density 3 gives 216 - 96 = 120 px.
		 */
		private int columnCount = 5;
		private LinearLayout.LayoutParams itemLayoutParams;

		public FunctionItemAdapter(Context context) {
			this(context, null, R.layout.item_portlet_index);
		}

		private FunctionItemAdapter(Context context, List<ImageLink> mDatas, int mLayoutId) {
			super(context, mDatas, mLayoutId);
			int screenWidth = DisplayUtil.getScreenSize(context)[0];
			// A 32 dp inset is used above four columns, 40 dp otherwise.
			int dp = (columnCount > 4) ? 32 : 40;
			int itemIconWidth = screenWidth / columnCount - DisplayUtil.dip2px(context, dp);
			itemLayoutParams = new LinearLayout.LayoutParams(itemIconWidth, itemIconWidth);
		}

		@Override
		public void convert(ViewHolder holder, final ImageLink link) {
			ImageLoadUtil.displayImage((ImageView) holder.getView(R.id.iv_item_portlet_index), link.getImage(), R.drawable.bg_booklist_face);
			holder.getView(R.id.iv_item_portlet_index).setLayoutParams(itemLayoutParams);
			// 设置文字
			holder.setText(R.id.tv_item_portlet_index, link.getText());
		}
		
		@Override
		public void updateData(List<ImageLink> mDatas) {
			// The icon size is recalculated with the same formula when half the item count differs
			// from columnCount. Example: 10 items give 5, so it is skipped; 8 items give 4, so it
			// is recomputed.
			if (mDatas != null && columnCount != mDatas.size() / 2) {
				int screenWidth = DisplayUtil.getScreenSize(mContext)[0];
				int dp = (columnCount > 4) ? 32 : 40;
				int itemIconWidth = screenWidth / columnCount - DisplayUtil.dip2px(mContext, dp);
				itemLayoutParams = new LinearLayout.LayoutParams(itemIconWidth, itemIconWidth);
			}
			// The items are copied into the adapter's own list, so the caller's list is not
			// shared. Passing null makes addAll throw.
			this.mDatas.clear();
			this.mDatas.addAll(mDatas);
			// Show events are sent for the whole list before the grid redraws.
			reportItemsShown(this.mDatas);
			notifyDataSetChanged();
		}
	}
	
	public void setData(AllFunctionBean.NavigationItem navigationItem) {
		titleView.setText(navigationItem.getTitle());
		// Five columns here match the columnCount used to size the icons.
		gridView.setNumColumns(5);
		gridView.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		setPadding(0, 0, 0, DisplayUtil.dip2px(getContext(), 15));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageLink imageLink = (ImageLink) parent.getAdapter().getItem(position);
				LinkRouter.open(getContext(), imageLink.getTarget());
				// The element id appends the tapped position, so it pairs with the show event sent
				// for the same index.
				ElementInfo info = new ElementInfo("allNavigation", "全部导航", "allNavigiation" + position, "allNavigiation",
						imageLink.getText(), imageLink.getTarget(), "button");
				AnalyticsManager.getInstance().trackWithObject("elementClick", info);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		adapter.updateData(navigationItem.getItems());
	}

	/**
	 * Sends one "elementShow" per item, with the item index in the element id. An empty or null
	 * list sends nothing.
	 */
	private void reportItemsShown(List<ImageLink> items) {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				ImageLink imageLink = items.get(i);
				ElementInfo info = new ElementInfo("allNavigation", "全部导航", "allNavigiation" + i, "allNavigiation",
						imageLink.getText(), imageLink.getTarget(), "button");
				AnalyticsManager.getInstance().trackWithObject("elementShow", info);
			}
		}
	}
	
}
