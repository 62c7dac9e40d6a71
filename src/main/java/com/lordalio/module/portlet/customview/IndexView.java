/*
 * A grid of image links. A tap opens the link's target, logs it to Umeng, and reports it to
 * Sensors. After setItems has supplied channel info and a unique key, each tap also sends an
 * "elementClick" tagged with that channel. setData derives the column count from the item count,
 * while setItems takes an explicit column count and passes channel info to the adapter for
 * reporting.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.analytics.ElementInfo;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.portlet.adapter.ImageLinkGridAdapter;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目网格布局。
 */
public class IndexView extends WrapContentGridView {
	private ImageLinkGridAdapter adapter;
	private HomePortletResult.BookInfo bookInfo ;
	private String uniqueKey;
	public IndexView(Context context){
		super(context);
		adapter = new ImageLinkGridAdapter(getContext());
		setAdapter(adapter);
		setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		setPadding(0, 0, 0, DisplayUtil.dip2px(getContext(), 8));
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageLink imageLink = (ImageLink) parent.getAdapter().getItem(position);
				LinkRouter.open(getContext(), imageLink.getTarget());
				UmengEventTracker.onEvent(getContext(), "portlet_index", "栏目", imageLink.getText());

				// Both values come only from setItems. A grid filled through setData skips this
				// event.
				if(bookInfo!=null && uniqueKey != null){
					ElementInfo elementInfo = new ElementInfo(bookInfo.channelKey, bookInfo.channelName, uniqueKey + position, 
							uniqueKey, bookInfo.getText(), imageLink.getTarget(), "button");
					AnalyticsManager.getInstance().trackWithObject("elementClick", elementInfo);
				}

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	/**
	 * The column count is half the item count, rounded down: 10 items give 5 columns and 9 give 4.
	 * items must not be null.
	 */
	public void setData(List<ImageLink> items) {
		// 根据栏目数量调整显示的列数
		setNumColumns(items.size() / 2);
		adapter.updateData(items);
	}
	
	/**
	 * The book info and key are stored for the click handler, which builds element ids as
	 * uniqueKey plus position.
	 */
	public void setItems(ArrayList<ImageLink> items, int colunNum, HomePortletResult.BookInfo bookInfo, String uniqueKey) {
		setNumColumns(colunNum);
		this.bookInfo = bookInfo;
		this.uniqueKey = uniqueKey;
		adapter.setDataAndReport(items, 5, bookInfo);
	}
}
