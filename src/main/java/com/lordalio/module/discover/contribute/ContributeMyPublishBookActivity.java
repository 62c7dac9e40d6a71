/*
 * Shows the user's published works in a pull-to-refresh list, paged by offset and count. Each load
 * runs a PublishBookTask that fetches one page in the background. A returned offset of 0 replaces
 * the list; any other offset appends to it. The returned offset and count become the base for the
 * next pull-up. Pulling down or a ContributeSuccessMessage resets paging to offset 0 and size 20,
 * and pull-up stays enabled only while the server reports more pages.
 */
package com.lordalio.module.discover.contribute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.homepageContribute.MyPublishedBookPagination;
import com.lordalio.content.net.request.CategoryApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.homepageContribute.ContributeSuccessMessage;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.discover.contribute.adapter.MyPublishedBookAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContributeMyPublishBookActivity extends AnalyticsSupportActivity {
	
	public static void actionStart(Context context) {
		context.startActivity(new Intent(context, ContributeMyPublishBookActivity.class));
	}
	
	private PullToRefreshListView listView;
	private MyPublishedBookAdapter adapter;
	/**
	 * Holds the offset of the last page loaded, as the server reported it, not the next offset;
	 * pull-up adds pageSize to it.
	 */
	private int offset;
	/**
	 * Used both as the requested page size and as the count the server last returned.
	 */
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contribute_mypublish_book);
		initView();
		setActionListener();
		// The first load asks for offset 0 (the int default) and 20 items.
		new PublishBookTask(this).execute(offset, pageSize);
	}

	private void setActionListener() {
		titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				ContributeRuleActivity.actionStart(ContributeMyPublishBookActivity.this);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Paging is reset before the request, so its offset-0 response replaces the list
				// instead of appending.
				offset = 0;
				pageSize = 20;
				new PublishBookTask(ContributeMyPublishBookActivity.this).execute(offset, pageSize);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// After a first page with offset 0 and count 20, this requests offset 20, count
				// 20. The fields change only when the response arrives, so a second pull before
				// then asks for the same page.
				new PublishBookTask(ContributeMyPublishBookActivity.this).execute(offset + pageSize, pageSize);
			}
		});
	}

	private void initView() {
		titleBar.setTitle("我的发布作品");
		titleBar.setRightTextViewText("规则详细");
		titleBar.setRightTextViewMargins(0, 0, 12, 0);
		titleBar.setRightTextViewTextColor(R.color.tangyuan_main_orange);
		listView = (PullToRefreshListView) this.findViewById(R.id.list_mypublish_book);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		
		// Shown in place of the list whenever the adapter has no rows.
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
		// Starts with no data; the first PublishBookTask fills it.
		adapter = new MyPublishedBookAdapter(this, null);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Runs on the main thread and reloads the list from the first page.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ContributeSuccessMessage msg) {
		offset = 0;
		pageSize = 20;
		new PublishBookTask(ContributeMyPublishBookActivity.this).execute(offset, pageSize);
	}
	
	private void renderPagination(MyPublishedBookPagination pagination) {
		// An offset of 0 marks a fresh first page, whose rows replace the list; later pages are
		// appended.
		if(pagination.getOffset() == 0) {
			adapter.updateData(pagination.getMy_published_books());
		} else {
			adapter.appendData(pagination.getMy_published_books());
		}
		// Saved so the next pull-up requests the page after this one.
		offset = pagination.getOffset();
		pageSize = pagination.getCount();
		// BOTH allows pull-up loading; PULL_FROM_START leaves only pull-down once has_more is
		// false.
		listView.setMode(pagination.isHas_more() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
	}
	
	class PublishBookTask extends ContextAsyncTask<Integer, Integer, MyPublishedBookPagination> {

		/**
		 * Set only when the request throws ErrorMsgException, and read on the main thread when the
		 * result is null.
		 */
		private String errorMsg;

		public PublishBookTask(Context context) {
			super(context);
		}
		
		@Override
        protected void onPostExecute(MyPublishedBookPagination pagination) {
			super.onPostExecute(pagination);
			// Ends the refresh indicator whether or not the load succeeded.
			listView.onRefreshComplete();
			if(pagination != null) {
				renderPagination(pagination);
			} else {
				ToastUtil.show(ContributeMyPublishBookActivity.this, errorMsg);
			}
        }
		
	    protected MyPublishedBookPagination doInBackground(Integer... params) {
	    	MyPublishedBookPagination pagination = null;
	        try {
	        	// params[0] is the offset and params[1] is the count, matching the order of every
	        	// execute call.
	        	pagination = CategoryApi.getInstance().getMyPublishedBooks(params[0], params[1]);
	        } catch (ErrorMsgException e) {
				e.printStackTrace();
				this.errorMsg = e.getErrorMsg();
			}
	        return pagination;
	    }
	}

}
