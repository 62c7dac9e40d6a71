/*
 * Lists the threads the current user has replied to, twenty per page. Each LoadTask fetches one
 * page starting at a given offset. A page whose offset is 0 replaces the list, later pages append,
 * and the next offset is recomputed from the page. Pull-down always reloads from 0 and pull-up
 * continues from offset, which is possible only while the last page reported more. Returning from
 * a thread's detail screen patches or removes one row in place.
 */
package com.lordalio.module.user.thread.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.HttpRequestManager;
import com.lordalio.module.forum.board.BaseForumFragment;
import com.lordalio.module.user.thread.adapter.ThreadHistoryAdapter;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我回复过的帖子
 */
public class RepliedPostsFragment extends BaseForumFragment {

	private static final int PAGE_SIZE = 20;

	private PullToRefreshListView listView;
	private View emptyView;
	private ThreadHistoryAdapter adapter;
	private final List<OfficialForumThread> threads = new ArrayList<OfficialForumThread>();
	/**
	 * Offset of the next unloaded item, updated only after a page arrives.
	 */
	private int offset = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_thread_history, container, false);
		emptyView = view.findViewById(R.id.llayout_list_myPosts_empty);
		listView = (PullToRefreshListView) view.findViewById(R.id.list_my_posts);
		adapter = new ThreadHistoryAdapter(this, getActivity());
		listView.setAdapter(adapter);
		// Starts with pull-down only; pull-up is enabled once a page reports more data.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reloadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new LoadTask().execute(offset);
			}
		});
		reloadData();
		return view;
	}

	@Override
	public void reloadData() {
		new LoadTask().execute(0);
	}

	/**
	 * 帖子详情页返回后：删除的帖子移出列表，其余刷新点赞、回复数
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent yields index -1, so the check below returns before any extra is read from
		// it.
		int index = data == null ? -1 : data.getIntExtra("extra_dataset_index", -1);
		// Only result code 55 with an index inside the current list is handled; anything else
		// leaves the list unchanged.
		if (resultCode != 55 || index < 0 || index >= threads.size()) {
			return;
		}
		if (data.getBooleanExtra("extra_delete_thread", false)) {
			threads.remove(index);
		} else {
			// Like state and counts are written into the cached thread object, then the list is
			// redrawn. Missing extras default to false and 0.
			ForumThread thread = threads.get(index).getThreadInfo();
			thread.setLiked(data.getBooleanExtra("extra_liked", false));
			thread.setLikeCount(data.getLongExtra("extra_likeCount", 0));
			thread.setPostCount(data.getLongExtra("extra_postCount", 0));
		}
		showThreads();
	}

	private void showThreads() {
		adapter.setThreads(threads);
		// The empty placeholder and the list are never visible together.
		emptyView.setVisibility(threads.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setVisibility(threads.isEmpty() ? View.GONE : View.VISIBLE);
	}

	class LoadTask extends AsyncTask<Integer, Integer, Pagination<OfficialForumThread>> {
		private String errorMessage;

		@Override
		protected Pagination<OfficialForumThread> doInBackground(Integer... params) {
			try {
				return HttpRequestManager.getInstance().getUserThreads(ForumThread.USER_THREAD_REPLIED,
						AccountManager.getInstance().getUserId(), params[0], PAGE_SIZE);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Pagination<OfficialForumThread> page) {
			// Stops the refresh indicator even when the request failed.
			listView.onRefreshComplete();
			if (page == null) {
				// The task can finish after the fragment is detached, when there is no activity to
				// show a toast on.
				if (getActivity() != null) {
					ToastUtil.show(getActivity(), errorMessage);
				}
				return;
			}
			if (page.getOffset() == 0) {
				threads.clear();
			}
			threads.addAll(page.getDataset());
			// For example, the first page at offset 0 with 20 items gives 20; the next page at
			// offset 20 with 7 items gives 27.
			offset = page.getOffset() + page.getDataset().size();
			showThreads();
			listView.setMode(page.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
}
