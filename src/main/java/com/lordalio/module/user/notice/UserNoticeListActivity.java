/*
 * Shows the user's own notices in a pull-to-refresh list, with a header row that opens the
 * official notice list. The header shows the unread system-notice count and the body of the newest
 * official notice. onCreate builds the list and header, fills it from the cached "feedlist" JSON,
 * then starts two network loads. UserNoticeLoadTask fetches user notices and stores the offset and
 * page size the server returns. SystemRemindLoadTask fetches a single official notice for the
 * header. EventBus UserNoticeMessage events refresh the header badge.
 */
package com.lordalio.module.user.notice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.feed.NoticeFeed;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.FeedRequest;
import com.lordalio.message.user.UserNoticeMessage;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.common.service.ServiceManager;
import com.lordalio.module.user.notice.adapter.UserNoticeAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNoticeListActivity extends AnalyticsSupportActivity implements OnClickListener{

	private ImageView backButton;
	
	private PullToRefreshListView listView;//can pull up to refresh

	private UserNoticeAdapter adapter;
	private ArrayList<NoticeFeed> notices = new ArrayList<NoticeFeed>(); 

	/**
	 * Offset of the last page the server returned, not the item count; pull-up requests offset +
	 * pageSize, so a last page at 0 with size 20 asks for 20.
	 */
	private int offset;
	private int pageSize = 20;
	private int remindType;//0:no remind; other: remind count.
	
	private void initView() {
		backButton = (ImageView)findViewById(R.id.btnBack);

		listView = (PullToRefreshListView) findViewById(R.id.listview); 
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resets paging so the next result arrives at offset 0 and replaces the list.
				offset = 0;
				pageSize = 20;				
				new UserNoticeLoadTask().execute(offset,pageSize);
			}
			@Override
			public void onPullUpToRefresh(	
					PullToRefreshBase<ListView> refreshView) {
				new UserNoticeLoadTask().execute(offset+pageSize,pageSize);
			}
		});
		
	}
	
	private void setListener() {
		backButton.setOnClickListener(this);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The account can be null; the extra is then skipped and OfficialNoticeListActivity falls
		// back to a reminder count of 0.
		Account tmpAccount = AccountManager.getInstance().getCurrentAccount();
		if (v == backButton) {
			onBackPressed();
		}
		else if (v == systemRemindView) {//系统通知
					Intent intent = new Intent(UserNoticeListActivity.this, OfficialNoticeListActivity.class);
					if (tmpAccount != null) {//传递未读提醒数
						intent.putExtra("systemremind", tmpAccount.getFeedSystemRemindCount());
					}
					startActivity(intent);
		
				//统计消息点击量
				try{
					JSONObject params = new JSONObject();
					params.put("msgType", "system");
					// Records the system-message click together with the current user.
					AnalyticsManager.getInstance().trackWithUser("myMessageClick", params);
				}catch(JSONException e){
					e.printStackTrace();
				}
		
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_of_user);	
		remindType = getIntent().getIntExtra("remind", 0);
		initView();
		setListener();
		
		// The adapter and header must exist before loadCachedNotices appends through the adapter;
		// the header is added before the adapter is set on the list.
		setupAdapter();		
		loadCachedNotices();
		loadNotices();
		// EventBus rejects registering the same subscriber twice, so registration only happens
		// when not already registered.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(adapter!=null) adapter.notifyDataSetChanged();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserNotice(UserNoticeMessage message) {
		refreshSystemRemind();
	}
	
	View systemRemindView;
	TextView systemMsgView;
	TextView systemRemindCountView;
	TextView systemArrowView;
	
	// 动态创建头部
	private View createHeaderView(){
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.item_list_head_user_notice, null);
		systemRemindView = layout.findViewById(R.id.layout_sys);
		systemMsgView = (TextView)layout.findViewById(R.id.tv_sys_msg);
		systemRemindCountView = (TextView)layout.findViewById(R.id.tv_tip_system);
		systemRemindView.setOnClickListener(this);
		systemArrowView = (TextView)layout.findViewById(R.id.tv_tip_system_arrow);
		// Sets the badge as soon as the header exists, before any network load.
		refreshSystemRemind();
		return layout;
	}
	
	private void setupAdapter(){
		adapter = new UserNoticeAdapter(UserNoticeListActivity.this, notices, remindType);	
		listView.getRefreshableView().addHeaderView(createHeaderView());
		listView.setAdapter(adapter);
	}
	
	public void loadCachedNotices(){
		try {
			// Written only by UserNoticeLoadTask and only for a first page, so the cache holds the
			// top of the list shown before the network load ends.
			String cache_notice = TangYuanApp.getInstance().getUrlCache("feedlist");
			if(cache_notice!=null){
				JSONObject dataObj = new JSONObject(cache_notice);
				Pagination<NoticeFeed> result = FeedRequest.getInstance().parseNotices(dataObj);
				List<NoticeFeed> datas = result.getDataset();
				if(datas!=null){
					adapter.appendNotices((ArrayList<NoticeFeed>)result.getDataset());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(UserNoticeListActivity.this, "加载消息失败");
		}
	}
	
	public void loadNotices(){
		new UserNoticeLoadTask().execute(offset,pageSize);//加载用户通知
		new SystemRemindLoadTask().execute("");//加载最新系统通知
	}
	
	/**
	 * A count above 0 shows the badge and hides the arrow; 0 or less hides the badge but keeps its
	 * space and shows the arrow; with no account the header is left unchanged.
	 */
	public void refreshSystemRemind() {
		Account tmpAccount = AccountManager.getInstance().getCurrentAccount();
		if (tmpAccount != null) {
			//重置系统消息提醒
			if (tmpAccount.getFeedSystemRemindCount() > 0) {
				systemRemindCountView.setVisibility(View.VISIBLE);
				systemRemindCountView.setText(String.valueOf(tmpAccount.getFeedSystemRemindCount()));
				systemArrowView.setVisibility(View.GONE);
			} else {
				systemRemindCountView.setVisibility(View.INVISIBLE);
				systemRemindCountView.setText("");
				systemArrowView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public class UserNoticeLoadTask extends AsyncTask<Integer, String, Pagination<NoticeFeed>> {
		private String errorMessage;
		
		private LoadingDialog progressDialog;
		@Override
		protected void onPreExecute() {
			if(isActivityDestroyed){
				return;
			}
			
			if(progressDialog == null) {
				progressDialog = new LoadingDialog(UserNoticeListActivity.this);
				progressDialog.setMessage("正在加载...");
			}
			progressDialog.show();	
		}

		@Override
		protected Pagination<NoticeFeed> doInBackground(Integer... params) {
			// Runs before the fetch, so the reminder is cleared even when the request fails.
			ServiceManager.getInstance().clearUserNoticeRemind();	
			try {
				// Filled by getNotices with the raw response, which is saved as the cache below.
				StringBuffer jsonCache = new StringBuffer();
				Pagination<NoticeFeed> result = FeedRequest.getInstance().getNotices("user", params[0], params[1], jsonCache);
				// Caches only a first page with a non-empty raw body.
				if(result != null && result.getOffset()==0 && StringUtil.isNotEmpty(jsonCache.toString())){
					TangYuanApp.getInstance().setUrlCache(jsonCache.toString(), "feedlist");
				}
				
				return result;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Pagination<NoticeFeed> result) {
			if(isActivityDestroyed){
				return;
			}
			
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			listView.onRefreshComplete();
			if(result != null){
				// Paging follows the server's values, so the next pull-up asks for result offset +
				// result count.
				offset = result.getOffset();
				pageSize = result.getCount();
				listView.setMode(result.isHasMore() == true ? Mode.BOTH : Mode.PULL_FROM_START);
				// A first-page result also drops the cached items added in onCreate.
				if(offset ==0){
					notices.clear();
				}
				List<NoticeFeed> datas = result.getDataset();
				adapter.appendNotices(datas);
			}else{
				ToastUtil.show(UserNoticeListActivity.this, errorMessage);
			}
		}
	}
	
	public class SystemRemindLoadTask extends AsyncTask<Object, String, Void> {
		private NoticeFeed lastNotice;
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(lastNotice != null){
				systemMsgView.setText(lastNotice.getBody());
			}
		}

		@Override
		protected Void doInBackground(Object... params) {
			try {
				// Asks for one item from offset 0 of the official feed, which fills the header
				// preview.
				Pagination<NoticeFeed> result = FeedRequest.getInstance().getNotices("official", 0, 1, null);
				List<NoticeFeed> datas = result.getDataset();
				// An empty page leaves lastNotice null, so the header text is not changed.
				lastNotice = datas.size()>0 ? datas.get(0) : null;
			} catch (ErrorMsgException e1) {

			}
			return null;
		}
		
	}

}
