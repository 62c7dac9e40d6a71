/*
 * Shows the reward income entries for one book as a paged list that grows by pull-to-refresh. On
 * create, two background tasks start with the same offset and page size: one reads a JSON list
 * stored under the class name plus the book id, the other fetches a page from the server. Each
 * finished network load updates the shared offset and page size from the response, replaces or
 * appends the adapter's contents, turns pull-up on or off by the has-more flag, and writes that
 * page to the cache. The cached list is applied only while no network load has finished, so stale
 * data cannot overwrite fresh data.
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
import com.lordalio.content.bean.reward.BookRewardIncome;
import com.lordalio.content.net.request.ApiRequest2;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.user.income.adapter.BookRewardAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 读者打赏收入
 */
public class UserRewardIncomeListActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private ImageButton backButton;
	private PullToRefreshListView listView;
	private BookRewardAdapter adapter;
	private int bookId;
	private int offset = 0;
	private int pageSize = 20;
	/**
	 * Set once any network load finishes, whether it succeeded or failed. The cache task applies
	 * its list only while this is still false.
	 */
	private boolean loaded = false; 
	/**
	 * Combined with the book id to form the cache key, e.g. book 12 gives
	 * "UserRewardIncomeListActivity12", so each book has its own cached list.
	 */
	private String cacheKeyPrefix = UserRewardIncomeListActivity.class.getSimpleName();
	
	
	private void initView() {
		backButton = (ImageButton) findViewById(R.id.btn_user_reward_income_list_back);
		listView = (PullToRefreshListView) findViewById(R.id.list_user_reward_incomes);
		// The (false, true) arguments select only the loading layout at the end of the list, so
		// these labels apply to the pull-up "load more" gesture.
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
		
		// Starts with a null list; rows arrive later through setIncomes or addIncomes.
		adapter = new BookRewardAdapter(UserRewardIncomeListActivity.this, null);
		listView.setAdapter(adapter);
	}
	
	
	private void setActionListener() {
		backButton.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> base) {
				// Resets paging so the request asks for the first page, whose response then
				// replaces the list rather than appending to it.
				offset = 0;
				pageSize = 20;
				new RewardIncomeLoadTask(bookId).execute(offset, pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> base) {
				// The next page starts after the last loaded one, e.g. a response with offset 0
				// and count 20 gives a request for offset 20, size 20.
				new RewardIncomeLoadTask(bookId).execute(offset + pageSize, pageSize);
			}
		});
	}
	
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_user_reward_income_list_back:
			onBackPressed();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reward_income_list);
		
		// A missing extra gives book id 0, which is still used for the request and the cache key.
		bookId = getIntent().getIntExtra("extra_book_id", 0);
		
		initView();
		setActionListener();
		
		// The cache task's result is dropped if the network task has already set the loaded flag,
		// so it can only fill the screen before real data arrives.
		new RewardIncomeCacheTask(bookId).execute(offset, pageSize);
		new RewardIncomeLoadTask(bookId).execute(offset, pageSize);
	}
	
	
	class RewardIncomeLoadTask extends AsyncTask<Integer, Integer, Pagination<BookRewardIncome>> {
		
		private LoadingDialog loadingDialog;
		private String errorMessage;
		private int bookId;

		public RewardIncomeLoadTask(int bookId) {
			this.bookId = bookId;
		}
		
		@Override
		protected Pagination<BookRewardIncome> doInBackground(Integer... params) {
			// Stays null when an ErrorMsgException is caught, which onPostExecute reads as failure
			// and answers with a toast of errorMessage.
			Pagination<BookRewardIncome> pagination = null;
			try {
				int offset = params[0];
				int pageSize = params[1];
				pagination = ApiRequest2.getInstance().getBookRewardIncomes(bookId, offset, pageSize);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return pagination;
		}
		
		
		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(UserRewardIncomeListActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		
		@Override
		protected void onPostExecute(Pagination<BookRewardIncome> pagination) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Called on success and failure alike so the pull indicator always stops.
			listView.onRefreshComplete();
			loaded = true;
			if (pagination != null) {
				// Paging state comes from the server's response, not from the values that were
				// requested, so the next pull-up builds on what was actually returned.
				offset = pagination.getOffset();
				pageSize = pagination.getCount();
				// BOTH allows pull-up only while more pages exist; otherwise only pull-down
				// refresh stays available.
				listView.setMode(pagination.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
				// A response offset of 0 means a first page, which replaces the list; any other
				// offset appends.
				if (offset == 0) {
					adapter.setIncomes(pagination.getDataset());
				}
				else {
					adapter.addIncomes(pagination.getDataset());
				}
				// 缓存列表信息
				ArrayList<BookRewardIncome> rewardIncomes = (ArrayList<BookRewardIncome>) pagination.getDataset();
				// Only this page is cached, so after a second page loads the cache holds just
				// those entries and not the whole list.
				saveListToCache(rewardIncomes);
			}
			else {
				ToastUtil.show(UserRewardIncomeListActivity.this, errorMessage);
			}
		}
	}
	
	
	/**
	 * Serialises the list to JSON under the key for the activity's current book id; any exception
	 * is printed and swallowed so a cache failure never affects the screen.
	 */
	public void saveListToCache(ArrayList<BookRewardIncome> rewardIncomes) {
		try {
			Gson gson = new Gson();
			String cacheStr = gson.toJson(rewardIncomes, new TypeToken<ArrayList<BookRewardIncome>>(){}.getType());
			TangYuanApp.getInstance().setUrlCache(cacheStr, cacheKeyPrefix + bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	class RewardIncomeCacheTask extends AsyncTask<Integer, Integer, ArrayList<BookRewardIncome>> {

		private int bookId;
		
		public RewardIncomeCacheTask(int bookId) {
			super();
			this.bookId = bookId;
		}

		@Override
		protected ArrayList<BookRewardIncome> doInBackground(Integer... params) {
			ArrayList<BookRewardIncome> rewardIncomes = null;
			try {
				// No stored string leaves the result null, and onPostExecute then changes nothing.
				String cacheStr = TangYuanApp.getInstance().getUrlCache(cacheKeyPrefix + bookId);
				if (cacheStr != null) {
					Gson gson = new Gson();
					rewardIncomes = gson.fromJson(cacheStr, new TypeToken<ArrayList<BookRewardIncome>>(){}.getType());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rewardIncomes;
		}
		
		
		@Override
		protected void onPostExecute(ArrayList<BookRewardIncome> rewardIncomes) {
			if (rewardIncomes != null && !loaded) {
				adapter.setIncomes(rewardIncomes);
			}
		}
	}
	
}
