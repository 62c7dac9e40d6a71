/*
 * Lists the stories of one genre from the launching intent, loading them PAGE_SIZE at a time
 * through LoadStoriesTask. Pulling down reloads from offset 0 and pulling up loads from the stored
 * offset. Each finished page replaces or extends the adapter's list, moves offset past what it
 * returned, and turns pull-up on or off according to whether more stories remain.
 */
package com.lordalio.module.zhaomi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.net.request.FavoriteStoryRequest;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.zhaomi.read.StoryGridAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;

/**
 * 一个类型下的对话故事，每行两部，上拉加载更多
 */
public class ZhaomiHomeActivity extends AnalyticsSupportActivity {

	private static final int PAGE_SIZE = 20;

	private int genreId;
	/**
	 * Offset of the next page to request; only a successful load advances it.
	 */
	private int offset;
	private StoryGridAdapter adapter;
	private PullToRefreshListView storyList;

	public static void actionStart(Context context, int genreId, String genreName) {
		Intent intent = new Intent(context, ZhaomiHomeActivity.class);
		intent.putExtra("extra_genre_id", genreId);
		intent.putExtra("extra_genre_name", genreName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaomi_home);
		// A missing extra gives genre 0.
		genreId = getIntent().getIntExtra("extra_genre_id", 0);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("extra_genre_name"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		storyList = (PullToRefreshListView) findViewById(R.id.list_content);
		adapter = new StoryGridAdapter(this, new ArrayList<ReadStory>());
		storyList.setAdapter(adapter);
		storyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new LoadStoriesTask(ZhaomiHomeActivity.this).execute(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new LoadStoriesTask(ZhaomiHomeActivity.this).execute(offset);
			}
		});
		new LoadStoriesTask(this).execute(0);
	}

	/**
	 * An inner class, so it reads the activity's genreId, adapter, offset and storyList; its
	 * single parameter is the offset to load from.
	 */
	class LoadStoriesTask extends ContextAsyncTask<Integer, Integer, Pagination<ReadStory>> {

		LoadStoriesTask(Context context) {
			super(context);
		}

		@Override
		protected Pagination<ReadStory> doInBackground(Integer... params) {
			try {
				return FavoriteStoryRequest.getInstance().getGenreStories(genreId, params[0], PAGE_SIZE);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Pagination<ReadStory> page) {
			super.onPostExecute(page);
			// The refresh indicator is stopped before the null check, so a failed load also ends
			// it; the list is left as it was.
			storyList.onRefreshComplete();
			if (page == null) {
				ToastUtil.show(ZhaomiHomeActivity.this, errorMsg);
				return;
			}
			ArrayList<ReadStory> stories = new ArrayList<ReadStory>(page.getDataset());
			// Whether to replace or append follows the offset the server returned, not the one
			// requested.
			if (page.getOffset() == 0) {
				adapter.replaceStories(stories);
			} else {
				adapter.appendStories(stories);
			}
			// For example, a first page at offset 0 with 20 stories sets offset to 20; the next
			// page from 20 with 12 stories sets it to 32.
			offset = page.getOffset() + stories.size();
			// With no more stories only pull-down remains, so no further page is requested.
			storyList.setMode(page.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
}
