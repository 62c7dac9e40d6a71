/*
 * Renders one day's history group: a centred grey date bar above a three-column grid of
 * cover-and-title cells. Each setItem call rebuilds the view from scratch. The orientation string
 * sets both the cover aspect ratio and the placeholder image. The inner adapter reads those two
 * fields while binding cells, so setItem assigns them before the adapter is attached. Tapping a
 * cell opens its target link and reports the tap to Sensors analytics.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.customhistory.CustomHistoryItem;
import com.lordalio.content.bean.customhistory.CustomHistoryLink;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CustomDailyItemView extends LinearLayout {
	/**
	 * Cover width divided by height: 0.75 for vertical covers, 1.6 for any other orientation.
	 */
	private float ratio;
	private String orientation;
	public CustomDailyItemView(Context context) {
		this(context, null);
	}

	public CustomDailyItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomDailyItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	class DailyLinkAdapter extends BaseListAdapter<CustomHistoryLink>{

		public DailyLinkAdapter(Context context, List<CustomHistoryLink> mDatas) {
			super(context, mDatas, R.layout.item_custom_daily);
		}
		
		@Override
		public void convert(ViewHolder holder, CustomHistoryLink link) {
			ImageView coverView = (ImageView) holder.getView(R.id.iv_item_custom_daily);
			// The 56 dp equals the grid's 8 dp padding on both sides plus two 20 dp gaps between
			// three columns. Example: a 1080 px screen at density 3 gives (1080 - 168) / 3 = 304
			// px, and a vertical cover is then 304 / 0.75 = 405 px tall.
			int imageWidth = (DisplayUtil.getScreenSize(CustomDailyItemView.this.getContext())[0]-DisplayUtil.dip2px(CustomDailyItemView.this.getContext(), 56))/3;
			LinearLayout.LayoutParams coverLayoutParams = new LinearLayout.LayoutParams(imageWidth,
					(int) (imageWidth / ratio));
			coverView.setLayoutParams(coverLayoutParams);
			// Only the exact string "vertical" selects the portrait placeholder; any other value
			// gets the landscape one.
			ImageLoadUtil.displayImage(coverView,link.getImage_url(), orientation.equals("vertical")? R.drawable.nocover_vertical : R.drawable.nocover320_200 );
			holder.setText(R.id.tv_item_custom_daily,link.getTitle());
		}

		@Override
		public void updateData(List<CustomHistoryLink> mDatas) {
			this.mDatas = mDatas;
			notifyDataSetChanged();
		}
		
	}
	
	public void setItem(final CustomHistoryItem customHistoryItem, String orientation ) {
		this.orientation = orientation;
		// orientation must not be null, or equals throws.
		if(orientation.equals("vertical")){
			ratio = 0.75f;
		}else{
			ratio = 1.6f;
		}
		// 设置日期
		setOrientation(LinearLayout.VERTICAL);
		// Clearing first keeps repeated setItem calls from stacking extra date bars and grids.
		removeAllViews();
		TextView dateText = new TextView(getContext());
		dateText.setText(customHistoryItem.getDate_str());
		dateText.setGravity(Gravity.CENTER);
		dateText.setTextColor(Color.parseColor("#979799"));
		dateText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		dateText.setPadding(0, DisplayUtil.dip2px(getContext(), 4), 0, DisplayUtil.dip2px(getContext(), 4));
		dateText.setBackgroundColor(Color.parseColor("#F5F5F5"));
		this.addView(dateText);
		
		GridView itemGridView = new WrapContentGridView(getContext());
		itemGridView.setPadding(DisplayUtil.dip2px(getContext(), 8), DisplayUtil.dip2px(getContext(), 8),DisplayUtil.dip2px(getContext(), 8),DisplayUtil.dip2px(getContext(), 8));

		// Three columns match the divide-by-three in the cell width calculation.
		itemGridView.setNumColumns(3);
		// A transparent selector removes the grid's press highlight.
		itemGridView.setSelector(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
		itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped item is read back from the adapter, so the click always matches the
				// data currently bound.
				LinkRouter.open(getContext(), ((CustomHistoryLink)(parent.getAdapter().getItem(position))).getTarget());
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		itemGridView.setAdapter(new DailyLinkAdapter(getContext(), customHistoryItem.getItem_list()));
		this.addView(itemGridView);
		itemGridView.setHorizontalSpacing(DisplayUtil.dip2px(getContext(),20));
		itemGridView.setVerticalSpacing(DisplayUtil.dip2px(getContext(), 12));
	}
}
