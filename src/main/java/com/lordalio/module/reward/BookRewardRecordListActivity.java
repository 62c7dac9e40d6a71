/*
 * Shows a book's reward records as a paged list. Pull-down reloads from the start, and pull-up
 * fetches the next page. onCreate reads the book id and loads the first page. The activity-level
 * offset is shared with every RecordsLoadTask: a load with offset 0 replaces the adapter contents,
 * a larger offset appends to them, and each success moves offset past the rows received. Pull-up
 * is offered only while the server reports more records.
 */
package com.lordalio.module.reward;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.reward.BookReward;
import com.lordalio.content.net.request.ApiRequest2;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.reward.adapter.BookRewardRecordAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BookRewardRecordListActivity extends AnalyticsSupportActivity {
	
	private ImageButton btnBack;//返回
	private TextView titleView;//标题
	private String bookId;//作品ID
	private PullToRefreshListView listView;
	/**
	 * This is the index of the next record to request. It is reset to 0 by pull-down and advanced
	 * after each successful page.
	 */
	private int offset = 0;
	private int pageSize = 20;
	private BookRewardRecordAdapter adapter;
	
	
	private void initView(){
		btnBack=(ImageButton)findViewById(R.id.btn_common_title_bar_back);
		titleView=(TextView)findViewById(R.id.tv_common_title_bar_title);
		titleView.setText("打赏明细");
		
		listView=(PullToRefreshListView)findViewById(R.id.list_book_reward_details);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		
		// The empty view is shown when the adapter holds no records.
		View emptyView = getLayoutInflater().inflate(R.layout.view_common_empty, null);
		listView.setEmptyView(emptyView);
		adapter=new BookRewardRecordAdapter(this);
		listView.setAdapter(adapter);
	}
	
	private void setActionListener(){
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 makes onPostExecute replace, rather than append to, the current
				// rows.
				offset = 0;
				new RecordsLoadTask(bookId).execute(offset, pageSize);
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new RecordsLoadTask(bookId).execute(offset, pageSize);
			}
			
		});
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_reward_details);
		
		Intent intent = getIntent();
		bookId = intent.getStringExtra("BookId");
		
		initView();
		setActionListener();
		
		new RecordsLoadTask(bookId).execute(offset, pageSize);
		
	}
	
	class RecordsLoadTask extends AsyncTask<Integer, Integer, Pagination<BookReward>>{
		private LoadingDialog loadingDialog;
		/**
		 * The book id is passed in at construction and captured per request.
		 */
		private String bookId = "";
		private String errorMessage;
		
		public RecordsLoadTask(String bookId){
			this.bookId = bookId;
		}
		
		@Override
		protected Pagination<BookReward> doInBackground(Integer... params) {
			int offset = params[0];
			int pageSize = params[1];
			try{
				return ApiRequest2.getInstance().getBookRewardRecords(bookId, offset, pageSize);
			}catch(ErrorMsgException e){
				this.errorMessage = e.getErrorMsg();
				return null;
			}
		}
		
		@Override
		protected void onPreExecute() {
			if(loadingDialog == null){
				loadingDialog=new LoadingDialog(BookRewardRecordListActivity.this);
				loadingDialog.setMessage("正在加载 ...");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(Pagination<BookReward> result) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			listView.onRefreshComplete();
			if(result != null){
				// The activity's offset field, not the request parameter, decides replace versus
				// append. A load started at 0 replaces the list.
				if(offset == 0){
					adapter.setRewards(result.getDataset());
				}else{
					adapter.appendRewards(result.getDataset());
				}
				// The next start comes from the server's offset plus the rows returned. For
				// example, page offset 20 with 15 rows gives 35. If hasMore is false, the mode
				// drops back to pull-down only, so no further pages are requested.
				offset = result.getOffset() + result.getDataset().size();
				listView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			}else if(StringUtil.isNotBlank(errorMessage)){
				ToastUtil.show(BookRewardRecordListActivity.this, errorMessage);
			}
		}
		
	}
	

}
