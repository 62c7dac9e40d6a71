/*
 * Shows a paged, pull-to-refresh list of the update states of one essay contest's books,
 * identified by the id passed to launch. Each page is fetched off the UI thread by the inner
 * BookUpdateStateLoader, whose onPostExecute writes the server's offset and count back into the
 * activity's fields. Pull-down resets that cursor and reloads from the start, and pull-up asks for
 * the rows right after the last page. The list only allows pull-up while the server reports more
 * rows.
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
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.content.net.request.EssaycontestApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.solicit.adapter.BookUpdateStateAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 征文作品更新状态
 * 
 */
public class SolicitBookUpdateStateActivity extends AnalyticsSupportActivity implements View.OnClickListener {


	/**
	 * Read from the "essaycontestId" extra (0 when absent) and passed to every loader.
	 */
	private int essaycontestId;

	private ImageButton backButton;
	private PullToRefreshListView updateStateList;

	private BookUpdateStateAdapter adapter;
	/**
	 * Paging cursor. Pull-down resets it to 0 and pull-up requests offset plus count. Each successful
	 * load overwrites both offset and count with the values the server returns.
	 */
	private int offset; 
	/**
	 * Page size sent with each request; pull-down restores it to 20, while a successful load
	 * replaces it with the server's count.
	 */
	private int count = 20;

	
	/**
	 * Must run before setActionListener, which attaches listeners to the views found here; the
	 * labels apply only to the pull-up (end) loading layout, and the adapter starts with no data.
	 */
	private void initView(){
		backButton = (ImageButton) this.findViewById(R.id.btnBack);
		updateStateList = (PullToRefreshListView) findViewById(R.id.list_solicit_book_update_state);
		updateStateList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		updateStateList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		updateStateList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		updateStateList.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
		adapter = new BookUpdateStateAdapter(SolicitBookUpdateStateActivity.this, null);
		updateStateList.setAdapter(adapter);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
		updateStateList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting the cursor makes the reply come back with offset 0, so onPostExecute
				// replaces the rows instead of appending them.
				offset = 0;
				count = 20;
				loadPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after a first reply with offset 0 and count 20, this requests offset 20
				// and count 20, and the nonzero offset in the reply makes the rows append.
				new BookUpdateStateLoader(SolicitBookUpdateStateActivity.this, essaycontestId).execute(offset + count, count);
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
		// Every click is reported to the tracking helper, whatever view was clicked.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_solicit_book_update_state);
		this.essaycontestId = this.getIntent().getIntExtra("essaycontestId", 0);
		initView();
		this.setActionListener();
		// The first page uses the field defaults, offset 0 and count 20.
		new BookUpdateStateLoader(SolicitBookUpdateStateActivity.this, essaycontestId).execute(offset, count);
	}

	/**
	 * 加载征文作品更新列表.
	 */
	private void loadPage() {
		new BookUpdateStateLoader(SolicitBookUpdateStateActivity.this, essaycontestId).execute(offset, count);
	}

	public static void launch(Context context, int essaycontestId) {
		Intent intent = new Intent(context, SolicitBookUpdateStateActivity.class);
		intent.putExtra("essaycontestId", essaycontestId);
		context.startActivity(intent);
	}

	/**
	 * A non-static inner class, so its onPostExecute updates the outer activity's cursor, adapter
	 * and list on the UI thread.
	 */
	class BookUpdateStateLoader extends ContextAsyncTask<Integer, Integer, Pagination<EssaycontestBookTag>> {

		private String errorMsg;
		private int essaycontestId;
		
		public BookUpdateStateLoader(Context context, int essaycontestId) {
			super(context);
			this.essaycontestId = essaycontestId;
		}
		
		@Override
		protected Pagination<EssaycontestBookTag> doInBackground(Integer... params) {
			Pagination<EssaycontestBookTag> dataset = null;
			try {
				// Only ErrorMsgException is caught here, leaving the result null and keeping its
				// message for the toast.
				dataset = EssaycontestApi.getInstance().getBookUpdateStates(essaycontestId,params[0], params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return dataset;
		}
		
		@Override
		protected void onPostExecute(Pagination<EssaycontestBookTag> result) {
			super.onPostExecute(result);
			// Stops the refresh indicator on both success and failure.
			updateStateList.onRefreshComplete();

			if (result != null) {
				offset = result.getOffset();
				count = result.getCount();
				// Offset 0 marks a first page, whose rows replace the current ones; any other
				// offset appends.
				if (offset == 0) {
					adapter.setData(result.getDataset());
				} else {
					adapter.appendData(result.getDataset());
				}
				// With no more rows, only pull-down stays enabled, so pull-up cannot request past
				// the end.
				updateStateList.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				ToastUtil.show(SolicitBookUpdateStateActivity.this, errorMsg);
			}
		}
	}
}
