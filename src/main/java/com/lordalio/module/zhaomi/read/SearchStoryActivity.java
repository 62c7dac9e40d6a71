/*
 * Lets the user search stories by keyword, keeps recent keywords newest first as a tappable
 * history, and shows results in a list that loads further pages on pull-up. A search from the
 * search button, the keyboard's search action or a history entry goes through search(), which
 * updates and saves the history and then calls startSearch() to reset paging and run a SearchTask
 * from offset 0. SearchTask fetches a Pagination of stories off the main thread; when it returns,
 * offset and count are taken from the result, pull-up stays enabled only while more pages exist,
 * and the result list is replaced or extended. Tapping a result opens StoryIndexActivity for that
 * story.
 */
package com.lordalio.module.zhaomi.read;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.net.request.FavoriteStoryRequest;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 故事查找页面
 *
 */
public class SearchStoryActivity extends AnalyticsSupportActivity implements
		View.OnClickListener {

	private ImageView backButton;
	private EditText searchInput;
	private ImageView clearButton;
	private TextView searchButton;
	
	private View historyLayout;
	private ImageView deleteHistoryButton;
	private ListView historyList;
	private HistoryAdapter historyAdapter;
	
	private PullToRefreshListView resultList;
	private ResultAdapter resultAdapter;
	
	/**
	 * Recent keywords, newest first; shown by historyAdapter and saved to AppSharedPrefs under the
	 * general_search_story_history key after each change.
	 */
	private ArrayList<String> history = new ArrayList<String>();
	
	/**
	 * Paging state: offset and count describe the page last returned and the next pull-up asks for
	 * offset + count; keyword is the one used by the current search and by its later pages.
	 */
	private int pageSize = 20;
	private int offset = 0;
	private int count = pageSize;
	private String keyword = "";
	
	public static void actionStart(Context context){
		Intent intent = new Intent(context,SearchStoryActivity.class);
		context.startActivity(intent);
	}
	
	private void initView(){
		backButton = (ImageView) findViewById(R.id.btn_back);
		searchInput = (EditText) findViewById(R.id.et_search);
		clearButton = (ImageView) findViewById(R.id.iv_clear);
		searchButton = (TextView) findViewById(R.id.btn_search);
		
		historyLayout = findViewById(R.id.layout_history_search);
		deleteHistoryButton = (ImageView) findViewById(R.id.iv_delete_history_search);
		historyList = (ListView) findViewById(R.id.list_history_search);
		
		resultList = (PullToRefreshListView) findViewById(R.id.list_search_result);
		// Only the end (pull-up) labels are set, since pull-down does nothing here.
		resultList.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		resultList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_up_to_refresh_refreshing_label));
		resultList.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		View emptyView = getLayoutInflater().inflate(R.layout.view_common_empty,
				null);
		resultList.setEmptyView(emptyView);
		// Created with no data; the first successful search fills it through updateData.
		resultAdapter = new ResultAdapter(this, null);
		resultList.setAdapter(resultAdapter);
		
		// Needs historyList, so it runs after that view is found.
		loadHistory();
	}

	private void setActionListener() {
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		deleteHistoryButton.setOnClickListener(this);
		resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after a first page with offset 0 and count 20 this asks for offset 20,
				// count 20. It reuses keyword, so it keeps paging the last search even if the
				// input text has changed since.
				new SearchTask(SearchStoryActivity.this,keyword).execute(offset + count,count);
			}
		});
		
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				//点击软键盘上的搜索按钮时触发
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					search(null);
					return true;
				}
				return false;
			}
		});

	}
	
	private void startSearch(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
        // After hiding the keyboard, paging is reset so the result comes back with offset 0 and
        // replaces the old results instead of being appended.
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);  
        offset = 0;
		count = pageSize;
		// 从第一页开始搜索
		new SearchTask(this,this.keyword).execute(offset,count);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.iv_clear:
			 // Only empties the input; history, keyword and shown results stay as they are.
			 searchInput.setText("");
			break;
		case R.id.btn_search:
			search(null);
			break;
		case R.id.iv_delete_history_search:
			// The emptied list is saved so the history stays cleared on the next launch, and the
			// result list takes the panel's place.
			this.history.clear();
			AppSharedPrefs.getInstance().saveObject("general_search_story_history", history);
			this.historyLayout.setVisibility(View.GONE);
			this.resultList.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_story);
		initView();
		setActionListener();
	}
	
	private void loadHistory(){
		@SuppressWarnings("unchecked")
		ArrayList<String> holder = (ArrayList<String>) AppSharedPrefs.getInstance().getObject("general_search_story_history");
		if(holder != null){
			this.history.addAll(holder);
		}
		this.historyAdapter  = new HistoryAdapter(this, this.history);
		this.historyList.setAdapter(this.historyAdapter);
		
		// An empty history hides its panel from the start.
		if(this.history.size() == 0){
			this.historyLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A blank argument means the keyword comes from the input box; a non-blank one means the
	 * caller has already set this.keyword, as a history click does. A blank keyword stops here
	 * with a toast before history or paging change.
	 */
	private void search(String keyword){
		if(StringUtil.isBlank(keyword)){
			this.keyword = this.searchInput.getText().toString().trim();
		}
		
		if(StringUtil.isBlank(this.keyword)){
			ToastUtil.show(this, "请输入关键字");
			return;
		}
		
		// Moving an existing keyword to the front keeps history free of duplicates; for example
		// [a, b, c] after searching b becomes [b, a, c].
		if(history.contains(this.keyword)){
			history.remove(this.keyword);
		}
		
		history.add(0,this.keyword);
		// Drops entries from the end once the list grows past five.
		if(history.size() > 5){
			for(int i = 0; i< history.size() - 5;i++){
				history.remove(history.size() -1);
			}
		}
		AppSharedPrefs.getInstance().saveObject("general_search_story_history", history);
		historyAdapter.notifyDataSetChanged();
		
		startSearch();
	}
	
	/**
	 * Params are offset then count, and the keyword is fixed when the task is built. An
	 * ErrorMsgException gives a null result and keeps its message for the toast in onPostExecute.
	 */
	class SearchTask extends ContextAsyncTask<Integer, Integer, Pagination<ReadStory>> {
		
		private String keyword;
		private String errorMessage;
		
		public SearchTask(Context context,String keyword) {
			super(context);
			this.keyword = keyword;
		}

		@Override
		protected Pagination<ReadStory> doInBackground(Integer... params) {
			Pagination<ReadStory> result = null;
			try {
				result = FavoriteStoryRequest.getInstance().searchStories(keyword, params[0],params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Pagination<ReadStory> result) {
			super.onPostExecute(result);
			// Ends the pull-up on success and failure alike, so the user can pull again.
			resultList.onRefreshComplete();
			if (result != null) {
				// Any successful result, even an empty page, replaces the history panel with the
				// result list.
				SearchStoryActivity.this.historyLayout.setVisibility(View.GONE);
				SearchStoryActivity.this.resultList.setVisibility(View.VISIBLE);
				
				// Stored so the next pull-up continues right after this page.
				offset = result.getOffset();
				count = result.getCount();
				// With no more pages, pull-up is disabled, so the list starts no further
				// SearchTask.
				resultList.setMode(result.isHasMore() ? PullToRefreshBase.Mode.PULL_FROM_END
						: PullToRefreshBase.Mode.DISABLED);
				// The first page replaces the list and a later page is added below it; a null
				// dataset leaves the list unchanged.
				if (result.getOffset() == 0) {
					resultAdapter.updateData(result.getDataset());
				} else {
					resultAdapter.addData(result.getDataset());
				}
			} else {
				// Shows the message captured in doInBackground.
				ToastUtil.show(SearchStoryActivity.this,errorMessage);
			}
		}
	}
	
	class ResultAdapter extends BaseListAdapter<ReadStory> {

		public ResultAdapter(Context context, List<ReadStory> mDatas) {
			super(context, mDatas, R.layout.item_search_story);
		}

		@Override
		public void convert(final ViewHolder holder,final ReadStory story) {
			ImageLoadUtil.displayImage((ImageView)holder.getView(R.id.iv_story_cover),
					story.getCover_url(), R.drawable.defaultbookcover_300_400);
			
			holder.setText(R.id.tv_story_name, story.getName());
			holder.setText(R.id.tv_story_genre, story.getGenre_name());
			
			holder.setText(R.id.tv_story_author, story.getOwner_nickname());
			holder.setText(R.id.tv_read_count, story.getRead_count() + "阅读");
			
			// The listener is set again on each bind so a recycled row opens the story it
			// currently shows.
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					StoryIndexActivity.start(SearchStoryActivity.this, story.getId());
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		
		@Override
		public void updateData(List<ReadStory> data) {
			// A null list leaves the current results in place.
			if (data != null) {
				mDatas.clear();
				mDatas.addAll(data);
				notifyDataSetChanged();
			}
		}

	}
	class HistoryAdapter extends BaseListAdapter<String> {

		public HistoryAdapter(Context context, List<String> mDatas) {
			// Uses the keyword row layout by default.
			this(context, mDatas, R.layout.item_history_search_keywords);
		}

		public HistoryAdapter(Context context, List<String> mDatas,int layoutId) {
			super(context, mDatas, layoutId);
		}

		@Override
		public void convert(final ViewHolder holder, final String item) {
			holder.setText(R.id.tv_history_keyword, item);
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// keyword is set first because search only reads the input box when its
					// argument is blank; the tapped keyword also moves to the front of history.
					SearchStoryActivity.this.keyword = item;
					search(SearchStoryActivity.this.keyword);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		
		@Override
		public void updateData(List<String> data) {
			if (data != null) {
				mDatas.clear();
				mDatas.addAll(data);
				notifyDataSetChanged();
			}
		}

	}

}
