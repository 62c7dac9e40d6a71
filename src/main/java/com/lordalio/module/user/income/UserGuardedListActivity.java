/*
 * Shows the guarded messages for a book in a pull-to-refresh list; the book id comes from the
 * launching intent. onCreate starts two tasks: one reads the last saved page from the app's URL
 * cache, keyed by class name plus book id, and one fetches page (0, 20) from the server. The
 * network task sets dataLoaded, so the cached list is shown only if it arrives before any network
 * result. Each successful network page replaces the list at offset 0 or is appended otherwise, and
 * is then written to the cache.
 */
package com.lordalio.module.user.income;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.guard.GuardedMessageInfo;
import com.lordalio.content.net.request.GuardApiRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.user.income.adapter.GuardedMessageAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class UserGuardedListActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	/**
	 * Read from extra_book_id with a default of 0; it also forms the suffix of the cache key.
	 */
	private int bookId;
	private ImageButton backButton;
	private PullToRefreshListView listView;
	private GuardedMessageAdapter guardedAdapter;
	/**
	 * Last page loaded, as reported by the server; a pull-up requests offset plus size, for
	 * example (20, 20) after a first page of 20.
	 */
	private int pageOffset = 0;
	private int pageSize = 20;
	/**
	 * Set by every finished network task, whether it succeeded or failed, so cached data arriving
	 * later never overwrites it.
	 */
	private boolean dataLoaded = false;
	private String cacheKeyPrefix = UserGuardedListActivity.class.getSimpleName();
	
	private void initView() {
		backButton = (ImageButton)findViewById(R.id.btn_user_guarded_list_back);
		listView = (PullToRefreshListView)findViewById(R.id.list_user_guarded_list);
		
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
		
		guardedAdapter = new GuardedMessageAdapter(this, null);
		listView.setAdapter(guardedAdapter);
	}
	
	private void setActionListener() {
		backButton.setOnClickListener(this);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at offset 0, which onPostExecute treats as a replacement of
				// the list.
				pageOffset = 0;
				pageSize = 20;
				new GuardedListLoadTask(bookId).execute(pageOffset, pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GuardedListLoadTask(bookId).execute(pageOffset + pageSize, pageSize);
			}
		});
		
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_user_guarded_list_back:
			UserGuardedListActivity.this.onBackPressed();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_guarded_list);
		
		bookId = getIntent().getIntExtra("extra_book_id",0);
		
		initView();

		setActionListener();
		
		// The cache task is started first so a saved list can fill the screen while the network
		// request runs.
		new CachedGuardedListLoadTask(bookId).execute(pageOffset, pageSize);
		new GuardedListLoadTask(bookId).execute(pageOffset, pageSize);
	}
	
	/**
	 * Fetches one page with params (offset, size) and shows the loading dialog on every run,
	 * including pulls.
	 */
	class GuardedListLoadTask extends AsyncTask<Integer, Integer, Pagination<GuardedMessageInfo>>{
		
		private LoadingDialog loadingDialog;
		private int bookId;
		private String errorMessage;

		public GuardedListLoadTask(int bookId){
			this.bookId = bookId;
		}
		
		@Override
		protected Pagination<GuardedMessageInfo> doInBackground(Integer... params) {
			Pagination<GuardedMessageInfo> pageData = null;
			try {
				pageData = GuardApiRequest.getInstance().getGuardedMessages(bookId, params[0], params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return pageData;
		}
		
		@Override
		protected void onPreExecute() {
			if(loadingDialog == null) loadingDialog = new LoadingDialog(UserGuardedListActivity.this, "正在加载...");
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(Pagination<GuardedMessageInfo> result) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			listView.onRefreshComplete();
			dataLoaded = true;
			if(result != null){
				pageOffset = result.getOffset();
				pageSize = result.getCount();
				listView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
				
				// Offset 0 replaces the adapter contents; any other offset appends to them.
				if(pageOffset == 0){
					guardedAdapter.setMessages(result.getDataset());
				}else{
					guardedAdapter.addMessages(result.getDataset());
				}	
				
				// Every page is cached under the same key for this book, so the cache holds only
				// the most recently loaded page, which may be a later page rather than the first.
				ArrayList<GuardedMessageInfo> guardedMessageInfos = (ArrayList<GuardedMessageInfo>) result.getDataset();
				saveToCache(guardedMessageInfos);
			}else{
				ToastUtil.show(UserGuardedListActivity.this, errorMessage);
			}
		}		
	}
	
	/**
	 * Serializes the list to JSON with Gson and stores it under the prefix plus book id; any
	 * exception is printed and ignored.
	 */
	public void saveToCache(ArrayList<GuardedMessageInfo> guardedMessageInfos){
		try {
			Gson gson = new Gson();
			String json = gson.toJson(guardedMessageInfos, new TypeToken<ArrayList<GuardedMessageInfo>>(){}.getType() );
			TangYuanApp.getInstance().setUrlCache(json, cacheKeyPrefix+bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the cached JSON for the book on a worker thread and returns null when nothing is
	 * stored or parsing throws.
	 */
	class CachedGuardedListLoadTask extends AsyncTask<Integer, Integer, ArrayList<GuardedMessageInfo>>{

		private int bookId;

		public CachedGuardedListLoadTask(int bookId){
			this.bookId = bookId;
		}
		
		@Override
		protected ArrayList<GuardedMessageInfo> doInBackground(Integer... params) {
			try {
				String json = TangYuanApp.getInstance().getUrlCache(cacheKeyPrefix+bookId);
				if(json != null){
					Gson gson = new Gson();
					ArrayList<GuardedMessageInfo>  messages =  gson.fromJson(json, new TypeToken<ArrayList<GuardedMessageInfo>>(){}.getType()); 
					return messages;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ArrayList<GuardedMessageInfo> result) {
			// The cached list is applied only while no network task has finished.
			if(result != null && !dataLoaded ){
				guardedAdapter.setMessages(result);
			}
		}		
	}
}
