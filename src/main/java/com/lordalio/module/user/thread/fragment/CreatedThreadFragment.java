/*
 * Shows the current user's own threads in a pull-to-refresh list, paged from the server 20 at a
 * time. On start it builds the list and adapter, paints any JSON cache stored under the class's
 * simple name, and then fetches the first page. Each successful page is merged into the fragment's
 * threads list, pushed to the adapter and written back to the cache. Pull-down reloads from offset
 * 0, pull-up requests the page after the last one, and pull-up is enabled only while the server
 * reports more. Results from the detail screen either remove an entry or refresh its counters and
 * flags in place.
 */
package com.lordalio.module.user.thread.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.HttpRequestManager;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.forum.board.BaseForumFragment;
import com.lordalio.module.user.thread.adapter.ThreadHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的主题帖.
 */

public class CreatedThreadFragment extends BaseForumFragment {
	private PullToRefreshListView listView;
	private ThreadHistoryAdapter adapter;
	private View emptyView;
	private int pageSize = 20;//默认显示20条数据
	/**
	 * offset and pageCount hold the values the server reported for the last page, and their sum
	 * gives the next pull-up offset. For example, offset 20 plus count 20 requests 40.
	 */
	private int offset = 0, pageCount = pageSize;
	/**
	 * Read once, when this fragment instance is created.
	 */
	private long userId = AccountManager.getInstance().getUserId();
	/**
	 * The fragment's own list of loaded entries. The adapter keeps a separate copy that is
	 * refreshed through setThreads.
	 */
	List<OfficialForumThread> threads = new ArrayList<OfficialForumThread>();
	/**
	 * Also used as the cache key, giving this fragment class its own cache entry.
	 */
	String tag = CreatedThreadFragment.class.getSimpleName();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must run first, because loadCache and onPostExecute both use the adapter, and getView
		// only returns the layout after onCreateView.
		initListView();
		// Cached entries go only to the adapter, not to threads. The first page then arrives at
		// offset 0, clears threads and replaces what the adapter shows.
		loadCache();//加载缓存数据
		requestThreads(ThreadLoadTask.ACTION_CREATED, userId, offset);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 55 is handled. An index at or past the end of the list returns without
		// any change.
		if(resultCode == 55){//需要更新数据
			int index = data.getIntExtra("extra_dataset_index", -1);
			if(threads == null || threads.size() <= index){
				return;
			}
			boolean deleted = data.getBooleanExtra("extra_delete_thread", false);
			if(deleted){//帖子被删除
				// Removing an entry also rewrites the cache without it and switches to the empty
				// view if nothing is left.
				threads.remove(index);
				adapter.notifyDataSetChanged();
				saveCache(threads);
				updateEmptyState();
			}else{
				long activeTimeValue = data.getLongExtra("extra_activeTimeValue", 0);//更新时间
				boolean liked = data.getBooleanExtra("extra_liked", false);//是否点赞
				long likeCount = data.getLongExtra("extra_likeCount", 0);//点赞数量
				long postCount = data.getLongExtra("extra_postCount", 0);//评论数量
				boolean essential = data.getBooleanExtra("extra_essential", false);//是否精华
				boolean recommended = data.getBooleanExtra("extra_recommended", false);//是否推荐
				
				OfficialForumThread officialThread = threads.get(index);
				ForumThread forumThread = officialThread.getThreadInfo();
				// The entry is written only when at least one of the six returned values differs.
				// A missing extra counts as 0 or false.
				if(activeTimeValue != forumThread.getActiveTimeValue() || liked != forumThread.isLiked() || likeCount != forumThread.getLikeCount() ||
						postCount != forumThread.getPostCount() || essential != forumThread.isEssential() || recommended != officialThread.isRecommended()){
					forumThread.setActiveTimeValue(activeTimeValue);
					forumThread.setLiked(liked);
					forumThread.setLikeCount(likeCount);
					forumThread.setPostCount(postCount);
					forumThread.setEssential(essential);
					officialThread.setRecommended(recommended);
				}
			}
			// Copies the changed fragment list into the adapter so the removal or the edits become
			// visible.
			adapter.setThreads(threads);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_thread_history, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initListView(){
		
		emptyView = getView().findViewById(R.id.llayout_list_myPosts_empty);
		listView = (PullToRefreshListView)getView().findViewById(R.id.list_my_posts);
		adapter = new ThreadHistoryAdapter(this, getActivity());
		listView.setAdapter(adapter);
		// Only pull-down is offered until a loaded page reports that more data exists.
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Resetting offset to 0 makes the reply report offset 0, which clears the list
				// before the first page is added.
				offset = 0;
				requestThreads(ThreadLoadTask.ACTION_CREATED, userId, offset);
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// The fields are not changed here; they are updated from the server's reply in
				// onPostExecute.
				requestThreads(ThreadLoadTask.ACTION_CREATED, userId, offset + pageCount);
			}
		});
		// The labels are set only on the end (pull-up) loading layout.
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		ListView listView2 = listView.getRefreshableView();
	}
	
	/**
	 * Reads the fragment's list, not the adapter's copy, to choose between the empty view and the
	 * list.
	 */
	public void updateEmptyState(){
		emptyView.setVisibility(threads.size() == 0 ? View.VISIBLE : View.GONE);
		listView.setVisibility(threads.size() == 0 ? View.GONE : View.VISIBLE);
	}
	
	/**加载缓存*/
	public void loadCache() {
		// If there is no cache, the adapter stays as it is; a parse failure is caught and printed.
		try{
			String cacheData = TangYuanApp.getInstance().getUrlCache(tag);
			if(cacheData != null){
				Gson gson = new Gson();
				List<OfficialForumThread> cache = gson.fromJson(cacheData,
						new TypeToken<List<OfficialForumThread>>(){}.getType());
				if(cache != null){
					adapter.setThreads(cache);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Each call starts a new task and does not cancel any earlier one.
	 */
	private void requestThreads(String type, long uid, int offset) {
		ThreadLoadTask threadsTask = new ThreadLoadTask(type, uid);
		threadsTask.execute(offset);
	}
	
	/**保存缓存*/
	public void saveCache(final List<OfficialForumThread> dataset) {
		// Serializes the whole list as JSON under tag, overwriting the previous entry, and prints
		// any failure.
		try {
			Gson gson = new Gson();
			String contentJson = gson.toJson(dataset, new TypeToken<List<OfficialForumThread>>(){}.getType());
			TangYuanApp.getInstance().setUrlCache(contentJson, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	@Override
	public void reloadData() {
		// Fetches again from the stored offset, which is the offset of the last page received.
		requestThreads(ThreadLoadTask.ACTION_CREATED, userId, offset);
	}
	
	/**异步加载数据*/
	class ThreadLoadTask extends AsyncTask<Integer, Integer, Pagination<OfficialForumThread>> {
		String errorMessage = null;
		private String type;
		private long userId;
		public static final  String ACTION_CREATED = "created";
		
		public ThreadLoadTask(String type, long userId) {
			super();
			this.type = type;
			this.userId = userId;
		}
		
		@Override
		protected Pagination<OfficialForumThread> doInBackground(Integer... params) {
			int offset = params[0];
			Pagination<OfficialForumThread> threadsList = null;
			try {
				// An ErrorMsgException leaves the result null and keeps its message for the toast.
				threadsList = HttpRequestManager.getInstance().getUserThreads(type, userId, offset, pageSize);
			}
			catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return threadsList;
		}
		
		@Override
		protected void onPostExecute(Pagination<OfficialForumThread> threadsFromAPI) {
			// Stops the refresh indicator whether the request succeeded or failed.
			listView.onRefreshComplete();
			if (threadsFromAPI != null) {
				// The offset the server reports for this page is 0 only for the first page.
				if (threadsFromAPI.getOffset() == 0) {
					threads.clear();
				}
				// For example, a first reply with offset 0, count 20 and hasMore clears the list,
				// adds 20 entries and enables pull-up; the next pull-up then asks for offset 20.
				offset = threadsFromAPI.getOffset();
				pageCount = threadsFromAPI.getCount();
				threads.addAll(threadsFromAPI.getDataset());
				if(adapter != null){
					adapter.setThreads(threads);
					saveCache(threads);
				}
				updateEmptyState();
				// Mode.BOTH turns on pull-up; otherwise only pull-down stays available.
				listView.setMode(threadsFromAPI.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
			} else if (getActivity() != null) {
				// A failure shows a toast only while the fragment is still attached to an
				// activity.
				ToastUtil.show(getActivity(), errorMessage);
			}
		}
		
	}
}
