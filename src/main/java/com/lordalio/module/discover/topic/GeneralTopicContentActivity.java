/*
 * Shows one topic's content: a header view above a pull-to-refresh list of either books or users,
 * chosen by the topic type returned from the server. onCreate reads the topic from the intent,
 * sets up the list and its listeners, then starts LoadTopicContentTask. That task fills the
 * header, creates the matching adapter and sets the paging cursor (offset, pageSize). Pull-down
 * resets the cursor and reloads everything; pull-up starts LoadBooksTask or LoadUsersTask, which
 * append the next page to the existing adapter and move the cursor forward. All tasks update the
 * shared list, cursor and mode fields in onPostExecute on the main thread.
 */
package com.lordalio.module.discover.topic;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.Topic;
import com.lordalio.content.bean.TopicContent;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.net.request.UserSearchApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.discover.topic.adapter.BookListAdapter;
import com.lordalio.module.discover.topic.adapter.UserListAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.util.List;

public class GeneralTopicContentActivity extends AnalyticsSupportActivity {

	private PullToRefreshListView listView;
	private GeneralTopicContentHeadView headView;
	private String topicType;
	private BookListAdapter bookAdapter = null;
	private UserListAdapter userAdapter = null;
	
	private String topicId;
	/**
	 * Paging cursor, replaced by the offset and count in each server result.
	 */
	private int offset;
	
	private Topic topic;
	
	private static final Integer DEFAULT_PAGE_SIZE = 20;
	private int pageSize = DEFAULT_PAGE_SIZE;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_topic_content);
		topicId = getIntent().getStringExtra("topicid");
		// When a Topic object is passed, initView overwrites topicId with its id.
		topic = (Topic) getIntent().getSerializableExtra("topic");
		initView();
	    initListeners();
	    loadTopicContent();
	}
	
	private void initView() {
		if (topic != null) {
			topicId = topic.getId() + "";
			titleBar.setTitle(topic.getTitle());
		}
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label)); 
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label)); 
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		// Only pull-down at first; pull-up is enabled once a result reports more data.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		headView = new GeneralTopicContentHeadView(this);
		listView.getRefreshableView().addHeaderView(headView);
	}
	
	private void initListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	        @Override
	        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	        	// A full reload restarts paging from offset 0 with the default size of 20.
	        	offset = 0;
	        	pageSize = DEFAULT_PAGE_SIZE;
	        	loadTopicContent();
	        }
	        
	        @Override
	        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	        	// Example: offset 0 and pageSize 20 request items from 20, 20 at a time.
	        	int nextOffset = offset + pageSize;
	        	if(topicType == "0"){
	        		//书籍
	        		new LoadBooksTask().execute(nextOffset, pageSize);
	        	}
	        	if(topicType == "1"){
	        		//用户
	        		new LoadUsersTask().execute(nextOffset, pageSize);
	        	}
	        }
	        
	    });
	}
	
	/**
	 * Fetches one page of books and appends it to bookAdapter, which must already have been
	 * created by LoadTopicContentTask.
	 */
	public class LoadBooksTask extends AsyncTask<Integer, String, Pagination<ReadBook>> {
		
		private String errorMsg;
		private LoadingDialog loadingDialog;
		@Override
		protected Pagination<ReadBook> doInBackground(Integer... params) {
			Pagination<ReadBook> results = null;
			
			try {
				// params[0] is the start offset and params[1] the page size, as passed by
				// onPullUpToRefresh.
				results = UserSearchApi.getInstance().getTopicBooks(topicId + "", params[0], params[1]);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return results;
		}
		
		protected void onPreExecute() {
			
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(GeneralTopicContentActivity.this, "正在加载...");
			}
			loadingDialog.show();
			
		}
		
		@Override
		protected void onPostExecute(Pagination<ReadBook> result) {
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			// Ends the pull indicator whether or not the load succeeded.
			listView.onRefreshComplete();
			if (result != null) {
				if (topicType != null && (topicType == "0")) {
					listView.getRefreshableView().setDivider(null);
					listView.setBackgroundColor(-522133280);
				}
				
				bookAdapter.addBooks(result.getDataset());
				offset = result.getOffset();
				pageSize = result.getCount();
				// Mode BOTH allows pull-up paging while the server reports more data; otherwise
				// only pull-down stays.
				listView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				ToastUtil.show(GeneralTopicContentActivity.this, errorMsg);
			}
		}
		
	}
	
	public void loadTopicContent() {
		new LoadTopicContentTask().execute(offset, pageSize);
	}
	
	/**
	 * Loads the topic header and its first page; runs at start and on every pull-down.
	 */
	public class LoadTopicContentTask extends AsyncTask<Integer, String, TopicContent> {
		
		private LoadingDialog loadingDialog;
		private String errorMsg="";

		@Override
		protected TopicContent doInBackground(Integer... params) {
			TopicContent topic = null;
			try {
				// Only topicId is sent; the offset and size passed to execute are not read here.
				topic = UserSearchApi.getInstance().getTopicContent(topicId+"");
			} catch (ErrorMsgException e) {
				errorMsg=e.getErrorMsg();
			}
			
			return topic;
		}
		
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(GeneralTopicContentActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}
		
		protected void onPostExecute(TopicContent result) {
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			listView.onRefreshComplete();
			if (result != null) {
				headView.setDatas(result);
				
				titleBar.setTitle(result.getTitle());
				// String.valueOf lets the type be compared with "0" (books) and "1" (users).
				if(String.valueOf(result.getType()).equals("0")){
					offset = result.getOffset();
					pageSize = result.getCount();
					topicType = "0";
					//书籍
					List<ReadBook> books=result.getBasicBooks();
					// A new adapter replaces the old one, so pages appended before a pull-down are
					// dropped.
					bookAdapter = new BookListAdapter(GeneralTopicContentActivity.this, books);
					listView.setAdapter(bookAdapter);
					
				}
				if(String.valueOf(result.getType()).equals("1")){
					offset = result.getOffset();
					pageSize = result.getCount();
					topicType = "1";
					//用户
					List<User> users=result.getUsers();
					userAdapter = new UserListAdapter(GeneralTopicContentActivity.this, users);
					listView.setAdapter(userAdapter);
					
				}
				if (topicType != null && (topicType == "0")) {
					listView.getRefreshableView().setDivider(null);
				}
				
				listView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// errorMsg holds the server's message when the request threw ErrorMsgException.
				ToastUtil.show(GeneralTopicContentActivity.this, errorMsg);
			}
		}
	}
	
	
	
	/**
	 * Same paging flow as LoadBooksTask, but appends users to userAdapter.
	 */
	public class LoadUsersTask extends AsyncTask<Integer, String, Pagination<User>> {
		
		private String errorMsg;
		private LoadingDialog loadingDialog;
		@Override
		protected Pagination<User> doInBackground(Integer... params) {
			Pagination<User> results = null;
			try {
				results = UserSearchApi.getInstance().getTopicUsers(topicId + "", params[0], params[1]);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return results;
		}
		
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(GeneralTopicContentActivity.this, "正在加载...");
			}
			loadingDialog.show();
			
		}
		
		@Override
		protected void onPostExecute(Pagination<User> result) {
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			listView.onRefreshComplete();
			if (result != null) {
				
				userAdapter.addUsers(result.getDataset());
				offset = result.getOffset();
				pageSize = result.getCount();
				listView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				
				ToastUtil.show(GeneralTopicContentActivity.this, errorMsg);
				
			}
		}
		
	}

	
}
