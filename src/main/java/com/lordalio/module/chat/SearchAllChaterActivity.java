/*
 * Lets the user find other users and act on a picked one, in two modes chosen by the
 * EXTRA_SEARCH_TYPE extra. In SearchType_Vip mode the list first shows up to 50 followed users
 * from UserRelationRequest. A keyword submitted from the keyboard then switches the list to paged
 * results from UserSearchApi, and a tapped row is posted on the EventBus before the screen closes.
 * In any other mode only keyword search runs, and a tapped row opens a chat conversation. The two
 * background tasks and the adapter share the offset, count, keyWord and isShowingFollow fields,
 * which only listeners and onPostExecute read and write.
 */
package com.lordalio.module.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.chatkit.activity.LCIMConversationActivity;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.content.net.request.UserSearchApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.user.VipPaySearchUserMessage;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchAllChaterActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	
	/**
	 * Intent key whose value SearchType_Vip selects the follow list with EventBus hand-back; any
	 * other value, or none, selects plain search.
	 */
	public static final String EXTRA_SEARCH_TYPE = "EXTRA_SEARCH_TYPE";
	private EditText etSearch;
	private PullToRefreshListView ptrlvSearchResult;
	private ImageView ivClear;
	private TextView hintTextView;
	private String searchType;
	
	private ChatSearchAllUserAdapter searchAdapter;
	private final int PAGE_SIZE = 20;
	/**
	 * Start of the next search page. Each search result sets it to that result's offset plus
	 * count, and a keyboard search resets it to 0 so the new results replace the list.
	 */
	private int offset = 0;
	/**
	 * Page size asked of the search API; results never change it.
	 */
	private int count = PAGE_SIZE;
	/**
	 * Trimmed keyword of the latest search, which the adapter reads to highlight names as rows are
	 * bound, so it changes before the results it belongs to arrive.
	 */
	private String keyWord = "";
	public final String SearchType_Vip ="SearchType_Vip";
	/**
	 * True while the list shows followed users; starting a keyword search clears it, which makes
	 * pull-up search and makes a late follow-list result be dropped.
	 */
	private boolean isShowingFollow = true;
	/**
	 * Starts the screen without EXTRA_SEARCH_TYPE, so onCreate treats it as plain search.
	 */
	public static void actionStart(Context c){
		c.startActivity(new Intent(c, SearchAllChaterActivity.class));
	}
	
	private void initView(){
		etSearch = (EditText) findViewById(R.id.et_search);
		ptrlvSearchResult = (PullToRefreshListView) findViewById(R.id.ptrlv_search_result);
		// Labels are set only on the pull-from-end loading layout, the one that loads more.
		ptrlvSearchResult.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_up_to_refresh_pull_label));
		ptrlvSearchResult.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_up_to_refresh_refreshing_label));
		ptrlvSearchResult.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_up_to_refresh_release_label));
		ptrlvSearchResult.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
		ivClear = (ImageView) findViewById(R.id.iv_clear);
		hintTextView = (TextView) findViewById(R.id.tv_search_hint);
		
		// searchType is not null here because onCreate replaces a missing extra with an empty
		// string before calling initView.
		if(searchType.equals(SearchType_Vip)){
			etSearch.setHint("输入全站用户");
			// The task below asks for offset 0 and a count of 50 and replaces whatever the list
			// holds.
			isShowingFollow = true;
			//加载关注用户 然后显示。
			new LoadFollowedFriendsTask(AccountManager.getInstance().getUserId()+"").execute(0,50);
			 
		}else{
			hintTextView.setText("搜索结果");
		}
		
				
	}
	
	private void setListener(){
		// Starts empty; a follow task launched in initView only touches the adapter in
		// onPostExecute, which runs on the main thread after onCreate has created the adapter
		// here.
		searchAdapter = new ChatSearchAllUserAdapter(this, null);
		
		ptrlvSearchResult.setAdapter(searchAdapter);
		ivClear.setOnClickListener(this);
		ptrlvSearchResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			// Pull-down does nothing; only pull-up loads.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// While followed users are shown, pull-up fetches the same first 50 again instead
				// of a further page; otherwise it fetches the next search page from offset.
				if(searchType.equals(SearchType_Vip) && isShowingFollow){
					//加载关注用户 然后显示。
					new LoadFollowedFriendsTask(AccountManager.getInstance().getUserId()+"").execute(0,50);
					 
				}else{
					startSearch();
				} 
			}
			
		});
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                   boolean isSearched = false;
                   // Only the keyboard search action starts a search; returning false for other
                   // actions leaves them to the default handling.
                   if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
                	   offset = 0;
                	   count = PAGE_SIZE;
                	   startSearch();
                        isSearched = true;  
                   }  
                   return isSearched;  
              }  
         });  
		
	}


	
	
	private void startSearch(){
		keyWord = this.etSearch.getText().toString().trim();
		// A blank keyword only shows a toast and leaves the list, offset and mode unchanged.
		if(StringUtil.isNotBlank(keyWord)){
			new LoadDataTask(keyWord).execute(offset, count);
			// Cleared right after the launch, so a follow result still in flight is ignored when
			// it lands.
			isShowingFollow = false;
			hintTextView.setText("搜索结果");
		}else{
			ToastUtil.show(SearchAllChaterActivity.this, "关键字不能为空");
		}
	}

	
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		// Only empties the input; the listed results and offset stay as they are.
		case R.id.iv_clear:
			etSearch.setText("");
			break;

		default:
			break;
		}
		// Reports every click to the analytics SDK, whether a case matched or not.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_all_chater);
		searchType = getIntent().getStringExtra(EXTRA_SEARCH_TYPE);
		if(searchType == null) searchType = "";

		initView();
		setListener();
	}

	/**
	 * Binds User rows for both modes, colours the current keyword in nick names and, on tap,
	 * either hands the user back over the EventBus or opens a chat.
	 */
	public class ChatSearchAllUserAdapter extends BaseListAdapter<User> {

		public ChatSearchAllUserAdapter(Context context, List<User> data) {
			this(context, data, R.layout.item_chat_choose_friend);
		}

		public ChatSearchAllUserAdapter(Context context, List<User> data, int layoutId) {
			super(context, data, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final User itemData) {
			// Hides the divider under the last row only.
			if (holder.getPosition() == this.getCount() - 1) {
				holder.getView(R.id.view_divide_line).setVisibility(View.GONE);
			} else {
				holder.getView(R.id.view_divide_line).setVisibility(View.VISIBLE);
			}
			ImageLoadUtil.displayCircleImage((ImageView)holder.getView(R.id.iv_author), itemData.getAvatar(), R.drawable.guest);
			AccountNameView tvNickName = (AccountNameView)holder.getView(R.id.tvAuthorName);
			tvNickName.setUser(itemData);
			
			
			// Only the first occurrence is coloured, by convertToSpan; otherwise the name stays as
			// AccountNameView set it. Example: keyword "an" in "Hanna" colours indexes 1 to 3.
			if(itemData.getNickName().contains(keyWord)){
				SpannableString ss = convertToSpan(itemData.getNickName());
				tvNickName.getTvName().setText(ss);
			}
			
			if (StringUtil.isNotBlank(itemData.getMagnumOpus())) {
				holder.setText(R.id.tv_represent_book, "代表作:《" + itemData.getMagnumOpus() + "》");
			} else {
				holder.setText(R.id.tv_represent_book, "暂无作品");
			}
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// In SearchType_Vip mode the picked user reaches EventBus subscribers as a
					// VipPaySearchUserMessage and the screen closes; otherwise a conversation
					// opens keyed by the user's chat uid as a string.
					if(searchType.equals(SearchType_Vip)){
						EventBus.getDefault().post(new VipPaySearchUserMessage(itemData));
						onBackPressed();
					}else{
						LCIMConversationActivity.actionStart(SearchAllChaterActivity.this,String.valueOf(itemData.getChat_uid()), itemData.getNickName(), itemData.getAvatar(), itemData.getBlack_status(), 
								null);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

		}
		
		@Override
		public void updateData(List<User> localData){
			// Replaces the contents instead of appending; a null list leaves the adapter empty.
			this.mDatas.clear();
			this.mDatas.addAll(localData == null ? new ArrayList<User>() : localData);
			notifyDataSetChanged();
		}
		
		private SpannableString convertToSpan(String str){
			
			SpannableString spanStr = new SpannableString(str);

			// Precondition: str contains keyWord, as convert checks first, so start is not -1.
			int start= str.indexOf(keyWord);//起始下标  
			
			int end = start + keyWord.length();//结束下标  
			spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#DA2037")), start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			return spanStr;
		}

	}
	
	/**
	 * Loads the signed-in user's followed users and, for a first page, caches them as JSON.
	 */
	class LoadFollowedFriendsTask extends AsyncTask<Integer, Integer, Pagination<User>> {
		private String userId;
		private String errorMsg;
		private LoadingDialog progressDialog;

		public LoadFollowedFriendsTask(String userId) {
			this.userId = userId;
		}
		
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Pagination<User> doInBackground(Integer... params) {
			int offset = params[0];
			int count = params[1];
			try {
				Pagination<User> pages=UserRelationRequest.getInstance().getFollowList(userId, offset, count);	
				// Only a first page with a dataset is cached, under "followlist-" plus the user
				// id.
				if (offset == 0 && pages!=null && pages.getDataset()!=null) {
					saveCache(pages.getDataset());
				}
				return pages;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// Set on the background thread and read in onPostExecute, which runs after this
				// returns.
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Pagination<User> result) {
			ptrlvSearchResult.onRefreshComplete();
			// A keyword search started meanwhile owns the list and the offset.
			if (!isShowingFollow) {
				return;
			}
			if (result != null) {
				// Copies the dataset into a new list before updateData copies it into the adapter.
				List<User> followList = new ArrayList<User>(result.getDataset());
				if (offset == 0) {
					searchAdapter.updateData(followList);
				} else {
					searchAdapter.updateData(followList);
				}

				// Example: a result at offset 0 with 50 users sets offset to 50, although the next
				// pull-up in follow mode still asks for offset 0.
				offset = result.getOffset() + followList.size();
	
			} else if (StringUtil.isNotBlank(errorMsg)) {
				ToastUtil.show(SearchAllChaterActivity.this, errorMsg);
			}
		}

		
		
		/**
		 * Errors while serializing or storing are printed and ignored, so caching never fails the
		 * load.
		 */
		private void saveCache(List<User> data) {
			try {
				
				String cacheKey = "followlist-"+userId;
				Gson gson = new Gson();
				String cacheContent = gson.toJson(data, new TypeToken<List<User>>() {
				}.getType());
				
				TangYuanApp.getInstance().setUrlCache(cacheContent, cacheKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fetches one page of keyword results. The keyword is fixed at creation, while where the page
	 * goes in the list depends on the activity's offset when it completes.
	 */
	class LoadDataTask extends ContextAsyncTask<Integer, String, Pagination<User>> {
		private String keyword;
		private String errorMsg;

		public LoadDataTask(String keyword) {
			super(SearchAllChaterActivity.this);
			this.keyword = keyword;
		}

		@Override
		protected Pagination<User> doInBackground(Integer... params) {
			try {
				int offset = params[0];
				int count = params[1];
				return UserSearchApi.getInstance().searchUsers(keyword, offset, count);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Pagination<User> result) {
			super.onPostExecute(result);
			ptrlvSearchResult.onRefreshComplete();
			if (result != null) {
				Collection<User> dataSet = result.getDataset();
				// Offset 0 means a fresh search, so the list is replaced; any later page is
				// appended.
				if (offset == 0) {
					searchAdapter.updateData((List<User>) dataSet);
				} else {
					searchAdapter.addData((List<User>) dataSet);
				}
				
				// Example: a page at offset 20 with count 20 moves offset to 40 for the next
				// pull-up.
				offset = result.getOffset() + result.getCount();
				
				// Pull-from-end stays enabled only while the server reports more results;
				// otherwise pulling is turned off.
				ptrlvSearchResult.setMode(result.isHasMore() ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
			} else {
				if (StringUtil.isNotBlank(errorMsg)) {
					ToastUtil.show(SearchAllChaterActivity.this, errorMsg);
				}
			}
		}
		
	}



}
