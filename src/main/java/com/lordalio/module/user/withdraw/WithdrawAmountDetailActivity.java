/*
 * Shows one withdrawal's total amount and its line items grouped by type, loading both through
 * WithdrawRequest on AsyncTasks. onCreate reads withdrawId from the intent and runs
 * DetailLoadTask, which shows the total and the first page of items. Pull-down reruns both tasks,
 * while pull-up runs ItemsLoadTask for the next page. Both tasks share the activity's offset,
 * pageSize and five per-type buckets, which they flatten into allItems for the adapter. Pull-up
 * stays enabled only while the server reports more pages.
 */
package com.lordalio.module.user.withdraw;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.withdraw.WithdrawDetail;
import com.lordalio.content.bean.withdraw.WithdrawDetailItem;
import com.lordalio.content.net.request.WithdrawRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.user.withdraw.adapter.WithdrawDetailAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**我的钱包-提现详情
 *
 */
public class WithdrawAmountDetailActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	private View backButton;
	private PullToRefreshScrollView refreshScrollView;
	private TextView amountText;
	private WrapContentListView detailListView;
	
	/**
	 * 要查询的提现记录ID
	 */
	private int withdrawId;
	
	/**
	 * Offset of the page last loaded; pull-up requests offset + pageSize, e.g. 0 + 20 = 20 after
	 * the first page. Both values are overwritten from the server's pagination on each successful
	 * load.
	 */
	private int offset = 0;
	private int pageSize = 20;
	
	/**
	 * Per-type buckets: once non-empty, each begins with a header WithdrawDetailItem(-1, label)
	 * followed by that type's items. Only buckets holding more than the header are copied into
	 * allItems.
	 */
	private List<WithdrawDetailItem>manuscriptItems = new ArrayList<WithdrawDetailItem>();
	private List<WithdrawDetailItem>rewardItems = new ArrayList<WithdrawDetailItem>();
	private List<WithdrawDetailItem>guardItems = new ArrayList<WithdrawDetailItem>();
	private List<WithdrawDetailItem>chapterItems = new ArrayList<WithdrawDetailItem>();
	private List<WithdrawDetailItem>otherItems = new ArrayList<WithdrawDetailItem>();
	/**
	 * Flattened list given to the adapter, rebuilt after every load in the fixed order manuscript,
	 * reward, guard, chapter, other.
	 */
	private List<WithdrawDetailItem>allItems = new ArrayList<WithdrawDetailItem>();
	
	private WithdrawDetailAdapter adapter ;
	
	
	private void initView(){
		backButton = this.findViewById(R.id.btn_withdraw_amount_detail_back);
		refreshScrollView = (PullToRefreshScrollView) this.findViewById(R.id.scroll_withdraw_amount_detail);
		// Labels are set only on the end (pull-up) loading layout: the first argument excludes the
		// start, the second includes the end.
		refreshScrollView.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		refreshScrollView.getLoadingLayoutProxy(false,true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		refreshScrollView.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		
		amountText = (TextView) this.findViewById(R.id.tv_withdraw_amount_sum);
		detailListView = (WrapContentListView) this.findViewById(R.id.list_withdraw_detail);
		// The adapter starts without data; each load task fills it through setData.
		adapter = new WithdrawDetailAdapter(this, null);
		detailListView.setAdapter(adapter);
		
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down resets paging to the first 20 items and reruns both the item load and
				// the detail load, so the total is refreshed as well; whichever finishes rebuilds
				// the buckets from offset 0.
				offset = 0;
				pageSize = 20;
				ItemsLoadTask itemsLoadTask = new ItemsLoadTask(withdrawId, offset, pageSize);
				itemsLoadTask.execute();
				DetailLoadTask detailLoadTask = new DetailLoadTask();
				detailLoadTask.execute(withdrawId);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Asks for the page after the current one without touching offset here;
				// ItemsLoadTask moves offset forward from the response.
				ItemsLoadTask itemsLoadTask = new ItemsLoadTask(withdrawId, offset + pageSize, pageSize);
				itemsLoadTask.execute();
				
			}
		});
		
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// Only the back button is acted on, but every click is reported to the analytics helper.
		if( v.getId() == R.id.btn_withdraw_amount_detail_back ){
			this.onBackPressed();
		}
	
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An absent extra yields 0, and the detail request is still made with that id.
		this.withdrawId = this.getIntent().getIntExtra("withdrawId", 0);
		this.setContentView(R.layout.activity_withdraw_amount_detail);
		this.initView();
		this.setActionListener();
		// The initial load uses the detail task, which fills both the total and the first page of
		// items.
		DetailLoadTask detailLoadTask = new DetailLoadTask();
		detailLoadTask.execute(this.withdrawId);
		
	}
	
	private void showAmount(WithdrawDetail detail){
		//以分为单位的数值转换为以元为单位的显示数值
		double amountSum = Math.abs(detail.getAmount()/100.00);
		amountText.setText(""+StringUtil.formatNumberFractionDigits(amountSum, 2));
	}
	
	class DetailLoadTask extends AsyncTask<Integer, Integer, WithdrawDetail>{

		/**
		 * Each load creates a new task, so this dialog is created and shown once per task.
		 */
		private LoadingDialog progressDialog;
		private String errorMessage;
		
		public DetailLoadTask(){
			
		}

		@Override
		protected WithdrawDetail doInBackground(Integer... params) {
			WithdrawDetail data = null; 
			// On ErrorMsgException the result stays null and the message is kept for onPostExecute
			// to show as a toast.
			try {
				data = WithdrawRequest.getInstance().getWithdrawDetail(params[0]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return data;
		}
		
		@Override
		protected void onPreExecute() {
			if(progressDialog==null){
				progressDialog = new LoadingDialog(WithdrawAmountDetailActivity.this, "正在加载...");
			}
			progressDialog.show();
		}
	
		@Override
		protected void onPostExecute(WithdrawDetail result) {
			// No view updates happen once the activity is destroyed, and the loading dialog is left
			// as it is.
			if(WithdrawAmountDetailActivity.this.isActivityDestroyed()){
				return;
			}
			// The dialog is closed and the refresh indicator stopped before the result is checked,
			// so a failed load still ends the refresh gesture.
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			refreshScrollView.onRefreshComplete();;
			ScrollView scrollView = refreshScrollView.getRefreshableView();  
			scrollView.smoothScrollTo(0, 0);//跳回顶部   
			if(result!=null){
				showAmount(result);
				
				com.lordalio.content.bean.Pagination<WithdrawDetailItem> pagination = result.getItems();
				// Paging state comes from the returned page, so the next pull-up starts at this
				// offset plus this count.
				offset = pagination.getOffset();
				pageSize = pagination.getCount();
				// BOTH allows pulling up for another page; PULL_FROM_START leaves only pull-down
				// once the server reports no more items.
				refreshScrollView.setMode(pagination.isHasMore()?PullToRefreshBase.Mode.BOTH:PullToRefreshBase.Mode.PULL_FROM_START);
				
				// A detail load replaces everything: all buckets and the flattened list are
				// emptied before regrouping this first page.
				allItems.clear();
				manuscriptItems.clear();
				rewardItems.clear();
				guardItems.clear();
				chapterItems.clear();
				otherItems.clear();
	
				List<WithdrawDetailItem> datas = pagination.getDataset();
				// Example: items of types 2, 1, 2 give manuscript [稿酬 header, item] and reward [打赏
				// header, item, item]; allItems lists manuscript before reward whatever the
				// arrival order.
				for(int i=0;i<datas.size();i++){
					WithdrawDetailItem item = datas.get(i);
					if(item.getItemType()==1){//稿酬
						if(manuscriptItems.size()==0){
							manuscriptItems.add(new WithdrawDetailItem(-1, "稿酬"));	
						}
						manuscriptItems.add(item);
					}else if(item.getItemType()==2){//打赏
						if(rewardItems.size()==0){
							rewardItems.add(new WithdrawDetailItem(-1, "打赏"));	
						}
						rewardItems.add(item);
					}else if(item.getItemType()==3){//守护
						if(guardItems.size()==0){
							guardItems.add(new WithdrawDetailItem(-1, "守护"));	
						}
						guardItems.add(item);
					}else if(item.getItemType()==4){//章节
						if(chapterItems.size()==0){
							chapterItems.add(new WithdrawDetailItem(-1, "章节"));	
						}
						chapterItems.add(item);
					}else{//其他
						if(otherItems.size()==0){
							otherItems.add(new WithdrawDetailItem(-1, "其他"));	
						}
						otherItems.add(item);
					}
				}

				// A size above 1 means the bucket holds at least one real item besides its header.
				if(manuscriptItems.size()>1) allItems.addAll(manuscriptItems);
				if(rewardItems.size()>1) allItems.addAll(rewardItems);
				if(guardItems.size()>1) allItems.addAll(guardItems);
				if(chapterItems.size()>1) allItems.addAll(chapterItems);
				if(otherItems.size()>1) allItems.addAll(otherItems);	
				adapter.setData(allItems);
			}else{
				// Shows the message captured in doInBackground when the request failed.
				ToastUtil.show(WithdrawAmountDetailActivity.this,errorMessage);
			}
			
		}
		
	}
	
	/**
	 * Loads a single page of items; the request is driven by the constructor's withdrawId, offset
	 * and limit, not by the execute arguments.
	 */
	class ItemsLoadTask extends AsyncTask<Long, Integer, Pagination<WithdrawDetailItem>>{
		private LoadingDialog progressDialog;
		private String errorMessage;
		
		private int withdrawId;
		private int offset;
		private int limit;
		
		public ItemsLoadTask(int withdrawId,int offset,int limit){
			this.withdrawId = withdrawId;
			this.offset = offset;
			this.limit = limit;
		}

		@Override
		protected Pagination<WithdrawDetailItem> doInBackground(Long... params) {
			Pagination<WithdrawDetailItem> result = null; 
			try {
				// Uses the values captured when the task was built, not the activity's offset at
				// the time it runs.
				result = WithdrawRequest.getInstance().getWithdrawItems(withdrawId, offset, limit);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			if(progressDialog==null){
				progressDialog = new LoadingDialog(WithdrawAmountDetailActivity.this, "正在加载...");
			}
			progressDialog.show();
		}
	
		@Override
		protected void onPostExecute(Pagination<WithdrawDetailItem> result) {
			if(WithdrawAmountDetailActivity.this.isActivityDestroyed()){
				return;
			}
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			refreshScrollView.onRefreshComplete();;
	
			if(result!=null){				
				Pagination<WithdrawDetailItem> pagination = result;
				// These assign the task's own offset and limit; the activity's offset follows the
				// loaded page.
				offset = pagination.getOffset();
				limit = pagination.getCount();
				WithdrawAmountDetailActivity.this.offset = offset;
				refreshScrollView.setMode(pagination.isHasMore()?PullToRefreshBase.Mode.BOTH:PullToRefreshBase.Mode.PULL_FROM_START);
				
				// The flattened list is always rebuilt, while the buckets are cleared only when
				// the page starts at offset 0.
				allItems.clear();

				List<WithdrawDetailItem> datas = pagination.getDataset();
				// Offset 0 means a fresh first page, so the buckets are emptied first. A later
				// page appends to the existing buckets and adds a header only to a bucket that was
				// still empty. Example: a second page with one type-3 item and no earlier guard
				// items adds the 守护 header and then the item.
				if(offset==0){//第一页清空缓存动态，再添加进入
					manuscriptItems.clear();
					rewardItems.clear();
					guardItems.clear();
					chapterItems.clear();
					otherItems.clear();
					for(int i=0;i<datas.size();i++){
						WithdrawDetailItem item = datas.get(i);
						if(item.getItemType()==1){//稿酬
							if(manuscriptItems.size()==0){
								manuscriptItems.add(new WithdrawDetailItem(-1, "稿酬"));	
							}
							manuscriptItems.add(item);
						}else if(item.getItemType()==2){//打赏
							if(rewardItems.size()==0){
								rewardItems.add(new WithdrawDetailItem(-1, "打赏"));	
							}
							rewardItems.add(item);
						}else if(item.getItemType()==3){//守护
							if(guardItems.size()==0){
								guardItems.add(new WithdrawDetailItem(-1, "守护"));	
							}
							guardItems.add(item);
						}else if(item.getItemType()==4){//章节
							if(chapterItems.size()==0){
								chapterItems.add(new WithdrawDetailItem(-1, "章节"));	
							}
							chapterItems.add(item);
						}else{//其他
							if(otherItems.size()==0){
								otherItems.add(new WithdrawDetailItem(-1, "其他"));	
							}
							otherItems.add(item);
						}
					}
				}else{//在现有分类之下加入动态
					for(int i=0;i<datas.size();i++){
						WithdrawDetailItem item = datas.get(i);
						if(item.getItemType()==1){//稿酬
							if(manuscriptItems.size()==0){
								manuscriptItems.add(new WithdrawDetailItem(-1, "稿酬"));	
							}
							manuscriptItems.add(item);
						}else if(item.getItemType()==2){//打赏
							if(rewardItems.size()==0){
								rewardItems.add(new WithdrawDetailItem(-1, "打赏"));	
							}
							rewardItems.add(item);
						}else if(item.getItemType()==3){//守护
							if(guardItems.size()==0){
								guardItems.add(new WithdrawDetailItem(-1, "守护"));	
							}
							guardItems.add(item);
						}else if(item.getItemType()==4){//章节
							if(chapterItems.size()==0){
								chapterItems.add(new WithdrawDetailItem(-1, "章节"));	
							}
							chapterItems.add(item);
						}else{//其他
							if(otherItems.size()==0){
								otherItems.add(new WithdrawDetailItem(-1, "其他"));	
							}
							otherItems.add(item);
						}
					}
					
				}
				// Items from later pages go into their type's section rather than to the end, so
				// each type's items stay together across pages.
				if(manuscriptItems.size()>1) allItems.addAll(manuscriptItems);
				if(rewardItems.size()>1) allItems.addAll(rewardItems);
				if(guardItems.size()>1) allItems.addAll(guardItems);
				if(chapterItems.size()>1) allItems.addAll(chapterItems);
				if(otherItems.size()>1) allItems.addAll(otherItems);	
				adapter.setData(allItems);
			}else{
				ToastUtil.show(WithdrawAmountDetailActivity.this,errorMessage);
			}
			
		}
		
	}
}
