/*
 * Shows the signed-in user's asset journal in a pull-to-refresh list with month headers, and lets
 * the user filter it by record type. onCreate builds the views, wires the listeners, reads the
 * user id and starts the first BillRecordsLoadTask. Pull-down, pull-up and a change of filter each
 * start another task with an offset and a size. Each task fetches one page and folds its records
 * into the shared monthlyRecords groups. On the UI thread it then stores the returned offset and
 * count, so the next pull-up asks for the following page. The paging and grouping state live in
 * activity fields that every task reads and writes.
 */
package com.lordalio.module.user.income;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeadListView;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.incom.AssetJournalRecord;
import com.lordalio.content.bean.incom.AssetRecordsPerMonth;
import com.lordalio.content.net.request.AssetJournalRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.user.income.adapter.AssetRecordAdapter;
import com.lordalio.module.user.income.dialog.RecordTypeFilterDialog;
import com.lordalio.module.user.withdraw.UserDecomposeActivity;
import com.lordalio.module.user.withdraw.util.WithdrawEnvironmentChecker;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BillRecordsActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	/**
	 * Record-type filter; toString returns the lowercase value passed to the journal request, so
	 * the request depends on these strings, not on the constant names.
	 */
	public enum RecordType{
		ALL("all"),
		AWARD("award"),
		REWARD("reward"),
		CONTENT("content"),
		AD("ad"),
		WITHDRAW("withdraw");
		/**
		 * 获得字符串值
		 */
		@Override  
	    public String toString() {  
	        return value;  
	    }  
		private RecordType(String value) { this.value = value; } 
		private String value;
	}
	/**
	 * Starts at ALL and is replaced only when the filter dialog reports a different type.
	 */
	private RecordType recordType = RecordType.ALL;
	private long userId;
	private ImageButton backButton;
	private ImageView analysisButton;
	private ImageView filterButton;
	private AssetRecordAdapter recordAdapter;
	private PullToRefreshPinnedHeadListView listView;
	private RecordTypeFilterDialog filterDialog;
	
	/**
	 * After each successful load, pageOffset and pageSize take the server's offset and count, so a
	 * pull-up requests offset plus size; after a first page with offset 0 and count 20, the next
	 * request is (20, 20).
	 */
	private int defaultPageSize = 20;
	private int pageSize = defaultPageSize;
	private int pageOffset = 0;
	private ArrayList<AssetRecordsPerMonth> monthlyRecords = new ArrayList<>();
	/**
	 * Computed once when the activity is created, so month headers compare trade times against the
	 * year and month at launch.
	 */
	private String currentMonth =  DateFormatUtil.getMonth(System.currentTimeMillis() / 1000);
	private String currentYear =  DateFormatUtil.getYear(System.currentTimeMillis() / 1000);
	/**
	 * Grouping state carried between pages: the year-month key of the last grouped record and its
	 * group, so a page that continues the previous month appends to the same group instead of
	 * opening a new header.
	 */
	private String lastTradeMonth = "";
	private AssetRecordsPerMonth currentMonthGroup = null;
	
	
	
	private void initView() {
		backButton = (ImageButton)findViewById(R.id.btn_bill_records_back);
		analysisButton = (ImageView)findViewById(R.id.iv_bill_records_analysis);
		filterButton = (ImageView)findViewById(R.id.iv_bill_records_filter);
		listView = (PullToRefreshPinnedHeadListView)findViewById(R.id.list_bill_records);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
		// Only pull-down is enabled at first; onPostExecute switches to BOTH when the server
		// reports more pages.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		
		((TextView)findViewById(R.id.empty_text)).setText("近期无记录");
		
		// Starts with no records; the adapter receives monthlyRecords after each successful load.
		recordAdapter = new AssetRecordAdapter(this, null);
		listView.setAdapter(recordAdapter);
	}
	
	private void setActionListener() {
		backButton.setOnClickListener(this);
		analysisButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads from the start with the default size and no loading dialog;
				// offset 0 also makes groupRecords clear the existing groups.
				pageOffset = 0;
				pageSize = defaultPageSize;
				new BillRecordsLoadTask(userId, recordType, false).execute(pageOffset, pageSize);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the page directly after the last one loaded.
				new BillRecordsLoadTask(userId, recordType, false).execute(pageOffset + pageSize, pageSize);
			}
		});
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bill_records_back:
			this.onBackPressed();
			break;
		case R.id.iv_bill_records_analysis:
			// The analysis screen opens only when the environment check passes; the early return
			// still records the click for analytics.
			if(!WithdrawEnvironmentChecker.detectEnvironmentAvailable(BillRecordsActivity.this)){
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return ; // 不可正常使用的情况
			}
			Intent intent = new Intent(this, UserDecomposeActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_bill_records_filter:
			// The dialog is built once and reused. Its listener resets paging and reloads with a
			// loading dialog only when the chosen type differs, so picking the current type does
			// nothing.
			if(filterDialog == null){
				filterDialog = new RecordTypeFilterDialog(this, recordType);
				filterDialog.setOnRecordTypeSelectedListener(new RecordTypeFilterDialog.OnRecordTypeSelectedListener() {
					@Override
					public void onRecordTypeSelected(RecordType recordType) {
						if(BillRecordsActivity.this.recordType != recordType){
							BillRecordsActivity.this.recordType = recordType;
							pageOffset = 0;
							pageSize = defaultPageSize;
							new BillRecordsLoadTask(userId, recordType, true).execute(pageOffset, pageSize);
						}
					}
				});
			}
			// The same button toggles the dialog between shown and dismissed.
			if(filterDialog.isShowing()){
				filterDialog.dismiss();
			}else{
				filterDialog.showWithAnimation(R.style.DialogAnimation);
			}
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_records);
		
		initView();
		
		setActionListener();
		
		// The user id must be set before the first task is created, because the task copies it in
		// its constructor.
		userId = AccountManager.getInstance().getUserId();
		
		new BillRecordsLoadTask(userId, recordType, true).execute(pageOffset, pageSize); 
		
	}
	
	/**
	 * Loads one page on a worker thread with params (offset, size). It copies the user id and type
	 * at creation, so a later filter change does not alter a task that is already running.
	 */
	class BillRecordsLoadTask extends AsyncTask<Integer, Integer, Pagination<AssetJournalRecord>>{
		
		private LoadingDialog loadingDialog;
		private long userId;
		private boolean showLoading;
		private RecordType recordType;
		private String errorMessage;

		public BillRecordsLoadTask(long userId, RecordType recordType, boolean showLoading){
			this.userId = userId;
			this.recordType = recordType;
			this.showLoading = showLoading;
		}
		
		/**
		 * Header text is the current-month label when both year and month match the launch date,
		 * the month alone within the current year, and otherwise the year plus the month.
		 */
		private void setMonthLabel(AssetRecordsPerMonth currectMonth, long time) {
			if(currentYear.equals(DateFormatUtil.getYear(time)) && currentMonth.equals(DateFormatUtil.getMonth(time))){
				currectMonth.setMonthName("本月");
			}else if(currentYear.equals(DateFormatUtil.getYear(time))){
				currectMonth.setMonthName(DateFormatUtil.getMonth(time) + "月");
			}else{
				currectMonth.setMonthName(DateFormatUtil.getYear(time) + "年" + DateFormatUtil.getMonth(time) + "月");
			}
		}
		
		/**
		 * Appends records to monthlyRecords and opens a new group whenever a record's year-month
		 * differs from the previous record's. Records of one month separated by another month
		 * therefore form two headers. With offset 0 the state is cleared first. For example,
		 * months 5, 5, 4 give groups 5 with two records and 4 with one; a next page starting with
		 * month 4 adds to the group for 4.
		 */
		private void groupRecords(Pagination<AssetJournalRecord> pageData){
			int pageOffset = pageData.getOffset();
			if(pageOffset == 0){
				lastTradeMonth = "";
				currentMonthGroup = null;
				monthlyRecords.clear();
			}
			
			List<AssetJournalRecord> records = pageData.getDataset();
			for (int i = 0; i < records.size(); i++) {
				AssetJournalRecord record = records.get(i);
				long time = record.getTradeTime();
				
				// The first record of a fresh load always opens a group, since currentMonthGroup
				// was just reset to null.
				if(pageOffset == 0 && i == 0){
					currentMonthGroup = new AssetRecordsPerMonth();	
					currentMonthGroup.setAssetJournalRecords(new ArrayList<AssetJournalRecord>());
					setMonthLabel(currentMonthGroup, time);
					currentMonthGroup.getAssetJournalRecords().add(record);
					monthlyRecords.add(currentMonthGroup);
					lastTradeMonth = DateFormatUtil.getYear(time) + "-" + DateFormatUtil.getMonth(time);
				}else{
					if(lastTradeMonth.equals(DateFormatUtil.getYear(time) + "-" + DateFormatUtil.getMonth(time))){
						currentMonthGroup.getAssetJournalRecords().add(record);
					}else{
						currentMonthGroup = new AssetRecordsPerMonth();
						currentMonthGroup.setAssetJournalRecords(new ArrayList<AssetJournalRecord>());
						setMonthLabel(currentMonthGroup, time);
						currentMonthGroup.getAssetJournalRecords().add(record);
						monthlyRecords.add(currentMonthGroup);
					}
					lastTradeMonth = DateFormatUtil.getYear(time) + "-" + DateFormatUtil.getMonth(time);
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			if(showLoading){
				if(loadingDialog == null) loadingDialog = new LoadingDialog(BillRecordsActivity.this, "正在加载...");
				loadingDialog.show();
			}
		}
		
		@Override
		protected Pagination<AssetJournalRecord> doInBackground(
				Integer... params) {
			Pagination<AssetJournalRecord> pageData = null;
			try {
				// Grouping happens here, before the result reaches onPostExecute. On
				// ErrorMsgException pageData stays null and the message is kept for a toast.
				pageData = AssetJournalRequest.getInstance().getJournalRecords(userId, recordType.toString(),params[0], params[1]);
				if(pageData != null){
					groupRecords(pageData);
				}
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			
			return pageData;
		}
		
		@Override
		protected void onPostExecute(Pagination<AssetJournalRecord> result) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			listView.onRefreshComplete();
			if(result != null){
				// Stores the server's offset and count as the paging position, and enables pull-up
				// only when the server reports more pages.
				pageOffset = result.getOffset();
				pageSize = result.getCount();
				listView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
				// Passes the whole accumulated group list, not just this page.
				recordAdapter.setRecords(monthlyRecords);
			}else{
				// A null result without an error message shows nothing.
				if(errorMessage != null){
					ToastUtil.show(BillRecordsActivity.this, errorMessage);
				}
			}
		}		
	}
	
}
