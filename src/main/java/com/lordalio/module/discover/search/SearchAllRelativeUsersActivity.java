/*
 * Shows a paged list of users matching the "Keyword" intent extra. onCreate loads the first page,
 * pull-down resets offset to 0 and reloads, and pull-up requests the page at the current offset.
 * SearchUsersTask fetches in the background, then replaces or appends the adapter data depending
 * on offset, advances offset and allows pull-up only while the result reports more data. offset is
 * shared by the listeners and the task, and it is read again in onPostExecute.
 */
package com.lordalio.module.discover.search;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.net.request.UserSearchApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.user.friend.adapter.FriendListAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SearchAllRelativeUsersActivity extends AnalyticsSupportActivity {
	
	private ImageButton backButton;
	private PullToRefreshListView userListView;
	private FriendListAdapter userAdapter;
	
	private String keyword;
	/**
	 * Start index of the next request; 0 means the next result replaces the list instead of being
	 * appended.
	 */
	private int offset=0;
	private int pageSize=20;
	
	private void initView() {
		backButton = (ImageButton)findViewById(R.id.btn_search_all_usrs_back);
		userListView = (PullToRefreshListView)findViewById(R.id.list_search_all_users);
		userListView.setEmptyView(this.getLayoutInflater().inflate(R.layout.view_common_empty, null));
		userListView.setMode(Mode.PULL_FROM_START);
		
		userAdapter = new FriendListAdapter(this);
		userListView.setAdapter(userAdapter);
	}
	private void setActionListener() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SearchAllRelativeUsersActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		userListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				offset = 0;
				new SearchUsersTask(keyword).execute(offset,pageSize);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new SearchUsersTask(keyword).execute(offset,pageSize);
			}
		});
	}
	/**
	 * Execute with (offset, pageSize) in that order. Each run shows its own loading dialog, which
	 * is dismissed when the result arrives.
	 */
	class SearchUsersTask extends AsyncTask<Integer, Integer, Pagination<User>> {
		
		private String errorMessage;
		private String keyword;
		private LoadingDialog loadingDialog;
		
		public SearchUsersTask(String keyword){
			super();
			this.keyword=keyword;
		}

		@Override
		protected Pagination<User> doInBackground(Integer... params) {
			Pagination<User> users = null;
			int offset = params[0];
			int pageSize = params[1];
			try {
				// An ErrorMsgException yields a null result with errorMessage set; other
				// exceptions are not caught here.
				users = UserSearchApi.getInstance().searchUsers(keyword, offset, pageSize);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return users;
		}
		@Override
		protected void onPreExecute() {
			errorMessage = null;
			if(loadingDialog==null){
				loadingDialog = new LoadingDialog(SearchAllRelativeUsersActivity.this,"正在加载 ...");
			}
			loadingDialog.show();
		}
		@Override
		protected void onPostExecute(Pagination<User> result) {
			if(loadingDialog!=null&&loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			userListView.onRefreshComplete();// 停止刷新动画
			if(result!=null){
				// This reads the activity's offset when the result arrives, not the value the task
				// was started with.
				if(offset==0){
					userAdapter.setUsers(result.getDataset()); //刷新是，清空之前数据
				}else{
					userAdapter.addUsers(result.getDataset()); //加载更多,加在之前数据的后面
				}
				// For example, a page with offset 0 and 20 users sets offset to 20, so the next
				// pull-up asks for items from 20 on.
				offset = result.getOffset() + result.getDataset().size(); //更新下一次查询开始的偏移量
				//设置是否还可以继续向下滚动加载，如果静态已无更多，设置不可滚动
				userListView.setMode(result.isHasMore()? Mode.BOTH:Mode.PULL_FROM_START);
			}else if(StringUtil.isNotBlank(errorMessage)){
				ToastUtil.show(SearchAllRelativeUsersActivity.this, errorMessage);
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_all_users);
		keyword = getIntent().getStringExtra("Keyword");
		initView();
		setActionListener();
		// The first load runs with offset 0 and pageSize 20, so its result replaces the empty
		// adapter.
		new SearchUsersTask(keyword).execute(offset,pageSize);
	}

}
