/*
 * Shows one custom column's history as a pull-to-refresh list paged by offset, requesting 20 items
 * each time. Pulling down resets offset to 0 and reloads; pulling up requests the next offset.
 * Each success sets the title and turns pull-up off when has_more is false. It then passes the
 * items to setData, which replaces the list at offset 0, appends otherwise, and advances offset.
 */
package com.lordalio.module.portlet;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.ixneren.gluepudding.network.TYJsonResponseHandler;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.customhistory.CustomHistoryData;
import com.lordalio.content.bean.customhistory.CustomHistoryItem;
import com.lordalio.content.net.request.PortletRequest;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.portlet.customview.CustomDailyItemView;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.util.List;

import platform.http.error.HttpErrorInfo;

public class CustomHistoryActivity extends AnalyticsSupportActivity {
	
	/**
	 * Intent extra keys read in onCreate.
	 */
	public static String EXTRA_CUSTOM_ID = "customId";
	public static String EXTRA_ORIENTATION = "orientation";

	private PullToRefreshListView listView;
	private HistoryAdapter adapter;
	private String customId;
	private String orientation;
	private int offset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_daily_history);
		
		customId = getIntent().getStringExtra(EXTRA_CUSTOM_ID);
		orientation = getIntent().getStringExtra(EXTRA_ORIENTATION);
		
		listView = (PullToRefreshListView) findView(R.id.ptrlv_custom_history);	
		// Both directions start enabled; a response without more pages later narrows this to
		// pull-down only.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				offset = 0;
				loadPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadPage();
			}
		});
		adapter = new HistoryAdapter(this);
		listView.setAdapter(adapter);
		
		loadPage();
	}
	
	private void loadPage() {
		PortletRequest.getInstance().getCustomHistory(customId, offset, 20, new TYJsonResponseHandler<CustomHistoryData>() {
			@Override
			public void success(String text, CustomHistoryData response) {
				// The refresh indicator is ended on success and on failure alike, so a failed
				// request does not leave the list spinning.
				listView.onRefreshComplete();
				listView.setMode(response.isHas_more() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
				titleBar.setTitle(response.getCustomcolumn_name());
				setData(response.getDailystory());
			}

			@Override
			protected void failed(HttpErrorInfo error) {
				listView.onRefreshComplete();
			}
		});
	}
	
	private void setData(List<CustomHistoryItem> items) {
		// An empty page returns before offset moves. A refresh that comes back empty therefore
		// keeps the old rows on screen.
		if (items == null || items.size() == 0) {
			return;
		}
		
		if (offset == 0) {
			adapter.updateData(items);
		} else {
			adapter.appendData(items);
		}
		// offset grows by a fixed 20 whatever the count returned, e.g. 40 after two non-empty
		// loads.
		offset += 20;
	}
	
	class HistoryAdapter extends BaseListAdapter<CustomHistoryItem> {

		public HistoryAdapter(Context context) {
			super(context, null, R.layout.item_custom_history);
		}

		public void appendData(List<CustomHistoryItem> datas){
			if(datas != null){
				mDatas.addAll(datas);
				notifyDataSetChanged();
			}
		}

		@Override
		public void updateData(List<CustomHistoryItem> datas) {
			// The list reference is replaced, not copied, so later appendData calls add into the
			// list handed in here.
			mDatas = datas;
			notifyDataSetChanged();
		}

		@Override
		public void convert(ViewHolder holder, CustomHistoryItem item) {
			CustomDailyItemView itemView = (CustomDailyItemView) holder.getView(R.id.view_custom_daily_item);
			// orientation comes from the intent and is applied to every row.
			itemView.setItem(item, orientation);
		}
		
	}
}
