/*
 * Shows a paged, pull-to-refresh ranking of associations for one essay contest. launch passes the
 * contest id, flow mode and current stage as intent extras, and the flow mode and stage go to the
 * adapter. Pages are fetched by the inner CampusRanklistLoader, whose onPostExecute stores the
 * server's offset and count as the cursor for the next pull-up. Pull-down resets the cursor and
 * reloads from the start.
 */
package com.lordalio.module.solicit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.solicit.basic.EssaycontestAssociationTag;
import com.lordalio.content.net.request.EssaycontestApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.solicit.adapter.CampusRankAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 社团排行榜页面.
 * 
 */
public class SolicitCampusRanklistActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private int essaycontestId;
	/**
	 * Read from the intent with a default of 2 and only handed to the adapter.
	 */
	private int essaycontestFlowMode;
	/**
	 * Read from the intent with a default of 3 and only handed to the adapter.
	 */
	private int currentEssaySolicitStage;
	
	private ImageButton backButton;
	private PullToRefreshListView listView;

	private CampusRankAdapter adapter;
	/**
	 * Start of the last loaded page as reported by the server; 0 means the next reply replaces the
	 * list.
	 */
	private int offset;
	private int pageSize = 20;
	/**
	 * Rows per request; starts at pageSize, pull-down restores it, and each successful load
	 * replaces it with the server's count.
	 */
	private int count = pageSize;

	
	/**
	 * The extras must already be read from the intent, because the adapter is built with the flow
	 * mode and stage; onCreate reads them before calling this.
	 */
	private void initView(){
		backButton = (ImageButton) this.findViewById(R.id.btnBack);
		listView = (PullToRefreshListView) findViewById(R.id.list_solicit_campus_ranklist);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
		adapter = new CampusRankAdapter(SolicitCampusRanklistActivity.this, null, essaycontestFlowMode, currentEssaySolicitStage);
		listView.setAdapter(adapter);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The reply to a request at offset 0 replaces the list in onPostExecute instead of
				// appending to it.
				offset = 0;
				count = pageSize;
				loadPage();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with offset 0 and count 20 from the last reply, this fetches offset 20
				// and count 20.
				new CampusRanklistLoader(SolicitCampusRanklistActivity.this, essaycontestId).execute(offset + count, count);
			}
		});
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:
			this.onBackPressed();
			break;
		}
		// Reports every click, not only the back button, to the tracking helper.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_solicit_campus_ranklist);
		this.essaycontestId = this.getIntent().getIntExtra("essaycontestId", 0);
		this.essaycontestFlowMode = this.getIntent().getIntExtra("essaycontestFlowMode", 2);
		this.currentEssaySolicitStage = this.getIntent().getIntExtra("currentEssaySolicitStage", 3);
		initView();
		this.setActionListener();
		// The initial load uses offset 0 and count pageSize (20).
		new CampusRanklistLoader(SolicitCampusRanklistActivity.this, essaycontestId).execute(offset, count);
	}

	/**
	 * 加载社团排行榜.
	 */
	private void loadPage() {
		new CampusRanklistLoader(SolicitCampusRanklistActivity.this, essaycontestId).execute(offset, count);
	}

	public static void launch(Context context, int essaycontestId, int essaycontestFlowMode, int currentEssaySolicitStage) {
		Intent intent = new Intent(context, SolicitCampusRanklistActivity.class);
		intent.putExtra("essaycontestId", essaycontestId);
		intent.putExtra("essaycontestFlowMode", essaycontestFlowMode);
		intent.putExtra("currentEssaySolicitStage", currentEssaySolicitStage);
		context.startActivity(intent);
	}


	/**
	 * Inner class, so it shares the activity's cursor fields, adapter and list; it keeps its own
	 * copy of the contest id taken at construction.
	 */
	class CampusRanklistLoader extends ContextAsyncTask<Integer, Integer, Pagination<EssaycontestAssociationTag>> {

		private String errorMsg;
		private int essaycontestId;
		
		public CampusRanklistLoader(Context context, int essaycontestId) {
			super(context);
			this.essaycontestId = essaycontestId;
		}
		
		@Override
		protected Pagination<EssaycontestAssociationTag> doInBackground(Integer... params) {
			Pagination<EssaycontestAssociationTag> dataset = null;
			try {
				// A caught ErrorMsgException leaves the result null and keeps the message for the
				// toast in onPostExecute.
				dataset = EssaycontestApi.getInstance().getAssociationRanklist(essaycontestId, params[0], params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return dataset;
		}
		
		@Override
		protected void onPostExecute(Pagination<EssaycontestAssociationTag> result) {
			super.onPostExecute(result);
			// Ends the refresh animation whether or not the load succeeded.
			listView.onRefreshComplete();

			if (result != null) {
				count = result.getCount();
				offset = result.getOffset();
				// The server's offset, not the request, decides between replacing and appending
				// the rows.
				if (offset == 0) {
					adapter.setData(result.getDataset());
				} else {
					adapter.appendData(result.getDataset());
				}
				// BOTH enables pull-up for the next page; PULL_FROM_START hides it once the server
				// says nothing is left.
				listView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// On failure the cursor and rows stay unchanged, so the next pull-up retries the
				// same page.
				ToastUtil.show(SolicitCampusRanklistActivity.this, errorMsg);
			}
		}
	}
}
