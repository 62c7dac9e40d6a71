/*
 * Lists the saved outline versions of one book as rows showing their modify times, and tapping a
 * row opens that version's full content. onCreate reads the book id and builds the list and
 * adapter in initView. loadLocalHistory then turns the book's cached JSON array into BookOutline
 * objects and hands them to the adapter, so the adapter must exist before loading runs.
 */
package com.lordalio.module.write;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.col.shenqi.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.book.BookOutline;
import com.lordalio.content.prefs.JsonCacheStore;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

//大纲历史
public class OutLineHistoryActivity extends AnalyticsSupportActivity {
	
	private String title;
	
	private String bookId;
	
	private PullToRefreshListView listView;
	
	private HistoryAdapter adapter;
	
	private JsonCacheStore cacheManager;

	/**
	 * Each row shows only its version's modify time. The click listener captures that row's
	 * BookOutline and passes it whole to the detail screen, together with this activity's bookId.
	 */
	class HistoryAdapter extends BaseListAdapter<BookOutline> {

		public HistoryAdapter(Context context, List<BookOutline> dataList) {
			super(context, dataList, R.layout.item_outline_history);
		}

		@Override
		public void convert(ViewHolder holder, final BookOutline outline) {
			TextView tvHistoryOutlineTimeName = (TextView)holder.getView(R.id.tv_outline_history);
			// The pattern gives the date in Chinese year/month/day form, followed by a 24-hour
			// time with seconds.
			String outlineName = DateFormatUtil.formatDate(outline.getModify_time(), "yyyy年MM月dd日 HH:mm:ss");
			tvHistoryOutlineTimeName.setText(outlineName);
			tvHistoryOutlineTimeName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					ScanOutlineHistoryActivity.start(OutLineHistoryActivity.this, outline, bookId);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		
		@Override
		public void updateData(List<BookOutline> dataList){
			mDatas.clear();
			mDatas.addAll(dataList == null ? new ArrayList<BookOutline>() : dataList);
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Reads the cache entry keyed by "outlinehistory" plus the book id. If the entry is missing or
	 * an empty array, the adapter keeps its current rows and the empty view stays. Otherwise the
	 * array goes back to its string form so Gson can map it to a list of BookOutline.
	 */
	private void loadLocalHistory() {
		cacheManager = JsonCacheStore.get(BaseApp.getApp());
		JSONArray historyArray = null;
		//读取大纲历史
		if ((historyArray = cacheManager.getAsJSONArray("outlinehistory" + bookId)) != null
				&& historyArray.length() > 0) {
			List<BookOutline> outlines = new GsonBuilder().serializeNulls().create()
					.fromJson(historyArray.toString(), new TypeToken<List<BookOutline>>() {}.getType());
			adapter.updateData(outlines);
		}
	}
	
	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.list_outline_history);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		// 禁用上拉、下拉刷新

		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		View emptyView = this.getLayoutInflater().inflate(
				R.layout.view_common_empty, null);
		listView.setEmptyView(emptyView);
		// Created with a null list; the data arrives later through updateData.
		adapter = new HistoryAdapter(this, null);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outline_history);
		bookId = getIntent().getStringExtra("local_book_id");
		title = getIntent().getStringExtra("title");
		title = "本书大纲历史";
		titleBar.setTitle(title);
		
		initView();
		// Must run after initView, because loading writes into the adapter created there.
		loadLocalHistory();
	}

	/**
	 * The extra keys set here must match the ones onCreate reads.
	 */
	public static void start(Context context, String bookId, String title) {
		Intent intent = new Intent(context, OutLineHistoryActivity.class);
		intent.putExtra("local_book_id", bookId);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
}
