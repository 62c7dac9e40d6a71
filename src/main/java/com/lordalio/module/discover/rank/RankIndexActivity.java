/*
 * Shows ranking groups in two lists, books and users. A background task loads them when the screen
 * is created, when the user pulls to refresh, and when the user taps the empty view. RankLoadTask
 * fetches every group off the main thread after showing a loading dialog. It then sorts the
 * results by type into the two lists and rebuilds both adapters. A failed request yields an empty
 * result plus an error message, so the toast and the empty view appear together. Tapping a row
 * opens that group's content screen and records an analytics event tagged book or user.
 */
package com.lordalio.module.discover.rank;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.content.bean.rank.RankGroup;
import com.lordalio.content.net.request.RankListRequest;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.discover.rank.adapter.RankIndexAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜主页
 */
public class RankIndexActivity extends AnalyticsSupportActivity{

	private ListView bookListView;
	private ListView userListView;
	/**
	 * Only onPostExecute fills these two lists, and it clears both first, so repeated refreshes
	 * replace entries instead of duplicating them.
	 */
	private List<RankGroup> bookRankGroups=new ArrayList<RankGroup>();
	private List<RankGroup>	userRankGroups=new ArrayList<RankGroup>();
	private RankIndexAdapter bookAdapter;
	private RankIndexAdapter userAdapter;
	private PullToRefreshScrollView refreshScrollView;
	
	private View emptyView;
	private LoadingDialog loadingDialog;
	/**
	 * Must run before setListener, which dereferences every view looked up here.
	 */
	private void initView(){
		emptyView=findView(R.id.view_empty);
		refreshScrollView=(PullToRefreshScrollView)findView(R.id.psv_rank_index);
		bookListView = (ListView)findView(R.id.lv_rank__index_book);
		userListView = (ListView)findView(R.id.lv_rank__index_user);
	}
	
	private void setListener(){
		// Stays hidden until a load comes back with no groups at all.
		emptyView.setVisibility(View.GONE);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				// Each tap builds a new task, because an AsyncTask instance can be executed only
				// once.
				new RankLoadTask().execute();	
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		
		bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				RankGroup rankGroup = (RankGroup) parent.getAdapter().getItem(postion);
				RankContentActivity.open(mContext, rankGroup);
				UmengEventTracker.onEvent(RankIndexActivity.this, "rank_book", "榜单", rankGroup.getName());
				SensorsDataAutoTrackHelper.trackListView(parent, view, postion);
			}
		});
		
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				RankGroup rankGroup = (RankGroup) parent.getAdapter().getItem(postion);
				RankContentActivity.open(mContext, rankGroup);
				UmengEventTracker.onEvent(RankIndexActivity.this, "rank_user", "榜单", rankGroup.getName());
				SensorsDataAutoTrackHelper.trackListView(parent, view, postion);
			}
		});
		// Only a pull down from the top of the scroll view triggers a reload.
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new RankLoadTask().execute();				
			}
		});
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_index);
		initView();
		setListener();
		titleBar.setTitle("排行榜");
		// The initial load runs after setListener, so the views and listeners exist by the time
		// the result arrives on the main thread.
		new RankLoadTask().execute();
	}

	
	class RankLoadTask extends AsyncTask<Void,Void,List<RankGroup> >{
		/**
		 * Set in doInBackground when the request throws, and read in onPostExecute, which runs
		 * after doInBackground has finished.
		 */
		private String errorMsg;

		@Override
		protected List<RankGroup> doInBackground(Void... params) {
			// The result is never null: after an error or an empty response the list stays empty,
			// and onPostExecute treats that as the empty state.
			ArrayList<RankGroup> dataList=new ArrayList<RankGroup>();
            try {
            	List<RankGroup> tempData = new RankListRequest().getRankGroups();
            	if(tempData != null && tempData.size() > 0){
            		dataList.addAll(tempData);
            	}
            } catch (ErrorMsgException e) {
            	errorMsg = e.getErrorMsg();
            }
			return dataList;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created lazily on the first load and reused for later ones.
			if(loadingDialog==null){
				loadingDialog=new LoadingDialog(RankIndexActivity.this, "正在加载....");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(List<RankGroup> result) {
			super.onPostExecute(result);
			// Once the activity is destroyed, no dialog, toast or view is touched.
			if(isActivityDestroyed){
				return ;
			}
			loadingDialog.dismiss();
			if(errorMsg!=null){
				 ToastUtil.show(RankIndexActivity.this, errorMsg);
			}
			
			userRankGroups.clear();
			bookRankGroups.clear();
			for (int i = 0; i < result.size(); i++) {
				RankGroup rankGroup=result.get(i);
				// A group whose type is neither "user" nor "book" goes into neither list, but it
				// still counts in result.size() below.
				if("user".equals(rankGroup.getType())){
					userRankGroups.add(rankGroup);
				}else if("book".equals(rankGroup.getType())){
					bookRankGroups.add(rankGroup);
				}
			}
			
			//显示空数据界面
			if(result.size()!=0){
				// Example: three groups, all of type book, hide the empty view and show the scroll
				// view, while the user list gets an adapter over an empty list.
				emptyView.setVisibility(View.GONE);
				refreshScrollView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.VISIBLE);
				refreshScrollView.setVisibility(View.GONE);
			}
			
			// Ends the refresh spinner; it is also called for loads that no pull started.
			refreshScrollView.onRefreshComplete();
			// Fresh adapters are built on every load rather than notifying the existing ones.
			bookAdapter= new RankIndexAdapter(mContext,bookRankGroups);
			bookListView.setAdapter(bookAdapter);
			userAdapter= new RankIndexAdapter(mContext,userRankGroups);
			userListView.setAdapter(userAdapter);
		}
	}
}
