/*
 * Shows recommended threads on a pull-to-refresh list. The forum index response supplies the first
 * page, pulling down fetches the index again, and pulling up fetches further pages starting from
 * offset. Index data may arrive before or after onCreateView: bindIndexData does nothing until
 * both the adapter and the data exist, and onCreateView calls it again to catch up. threads
 * accumulates every page and is the list handed to the adapter.
 */
package com.lordalio.module.forum.board;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.forum.ForumIndexData;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.net.request.HttpRequestManager;
import com.lordalio.module.forum.adapter.ForumThreadAdapter;

import java.util.ArrayList;
import java.util.List;

import platform.http.callback.HttpCallback;

/**
 * 论坛的“热帖推荐”页：显示首页数据里的推荐帖，下拉重新加载首页，上拉加载更多推荐帖
 */
public class ForumHotFragment extends BaseForumFragment {

	private ForumIndexData indexData;
	private PullToRefreshListView threadListView;
	private ForumThreadAdapter threadAdapter;
	/**
	 * Accumulates the threads across pages; the same list object is passed to the adapter each
	 * time.
	 */
	private final List<OfficialForumThread> threads = new ArrayList<OfficialForumThread>();
	/**
	 * Start position of the next pull-up request, advanced by showPage.
	 */
	private int offset;
	private int pageSize = 20;

	public void setIndexData(ForumIndexData data) {
		this.indexData = data;
		bindIndexData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_forum_hot, container, false);
		threadListView = (PullToRefreshListView) rootView.findViewById(R.id.list_forum_hot_threads);
		threadAdapter = new ForumThreadAdapter(this, true);
		threadListView.setAdapter(threadAdapter);
		// Pull-up stays off until a page reports that more threads exist.
		threadListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		threadListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reloadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreThreads();
			}
		});
		bindIndexData();
		return rootView;
	}

	private void bindIndexData() {
		// setIndexData can run before onCreateView; in that case this returns early and
		// onCreateView binds later.
		if (threadAdapter == null || indexData == null || indexData.getRecommendThreads() == null) {
			return;
		}
		// Clearing first makes a reload replace the list instead of appending the first page
		// again.
		threads.clear();
		showPage(indexData.getRecommendThreads());
	}

	private void showPage(Pagination<OfficialForumThread> page) {
		threads.addAll(page.getDataset());
		// For example, a page at offset 20 holding 20 threads makes the next request start at 40.
		offset = page.getOffset() + page.getDataset().size();
		threadAdapter.setThreads(threads);
		// Pull-up stays enabled only while hasMore is true; the last page switches back to
		// pull-down only.
		threadListView.setMode(page.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private void loadMoreThreads() {
		HttpRequestManager.getInstance().getRecommendThreads(offset, pageSize, new HttpCallback<Pagination<OfficialForumThread>>() {
			@Override
			public void end() {
				super.end();
				// Stopping the indicator in end() rather than in onSuccess means a null page still
				// stops it.
				threadListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(Pagination<OfficialForumThread> page) {
				if (page != null) {
					showPage(page);
				}
			}
		});
	}

	/**
	 * 切换到本页时，还没有帖子就加载
	 */
	public void onPageShown() {
		// An empty list counts as not loaded, so if the server returned no threads, each showing
		// requests again.
		if (threads.isEmpty()) {
			reloadData();
		}
	}

	@Override
	public void refresh() {
		if (threadListView != null) {
			// Scrolls to the top before reloading.
			threadListView.getRefreshableView().setSelection(0);
		}
		reloadData();
	}

	@Override
	public void reloadData() {
		HttpRequestManager.getInstance().getForumIndex(new HttpCallback<ForumIndexData>() {
			@Override
			public void end() {
				super.end();
				// reloadData can run from onPageShown or onActivityResult before the view exists,
				// hence the null check.
				if (threadListView != null) {
					threadListView.onRefreshComplete();
				}
			}

			@Override
			public void onSuccess(ForumIndexData data) {
				if (data != null) {
					setIndexData(data);
				}
			}
		});
	}

	/**
	 * 帖子详情页改动了帖子（点赞、删除、管理操作）后重新加载
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 55 triggers a reload; any other result, RESULT_OK included, is ignored.
		if (resultCode == 55) {
			reloadData();
		}
	}
}
