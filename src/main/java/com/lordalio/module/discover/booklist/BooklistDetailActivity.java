/*
 * Shows one booklist with its title, counts, a collapsible summary and a paged list of its books.
 * onCreate reads the id, title and summary from the intent, then LoadBooklistInfoTask fetches the
 * header and first page. Pulling down repeats that from offset 0, and pulling up runs
 * LoadBooklistItemsTask for the next page only. Both tasks share offset and pageCount with the
 * activity: each successful response advances offset by its count and turns on pull-up only while
 * the server reports more items. The summary starts at zero height, and toggleSummary animates it,
 * using the toggle button's Boolean tag as the expanded flag.
 */
package com.lordalio.module.discover.booklist;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;


import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.col.shenqi.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.booklist.BooklistInfo;
import com.lordalio.content.bean.booklist.BooklistItemInfo;
import com.lordalio.content.net.request.BooklistApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.discover.booklist.adapter.BooklistItemAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BooklistDetailActivity extends AnalyticsSupportActivity implements View.OnClickListener{
	
	private TextView titleView;
	private TextView infoView;
	private TextView summaryView;
	private ImageView toggleButton;
	private WrapContentListView bookList;
	private PullToRefreshScrollView pullToRefresh;
	private View noNetworkView;
	private Button refreshButton;
	
	private BooklistItemAdapter adapter;
	
	private int booklistId;
	/**
	 * Position of the next item to request; loadBooklist resets it to 0 and each successful
	 * response adds its count.
	 */
	private int offset = 0;
	private int pageSize = 20;
	/**
	 * Size of the next request; starts at pageSize, then copies the last response's count.
	 * Example: a first page of 20 gives offset 20 and pageCount 20; a next page of 8 gives offset
	 * 28 and pageCount 8.
	 */
	private int pageCount = pageSize;
	
	private void initView(){
		pullToRefresh = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
		pullToRefresh.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		pullToRefresh.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		pullToRefresh.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		// Only pull-down works at first; the tasks switch to BOTH once a response reports more
		// items.
		pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		noNetworkView = findViewById(R.id.no_network);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		
		titleView = (TextView) findViewById(R.id.tv_booklist_title);
		infoView = (TextView) findViewById(R.id.tv_booklist_info);
		summaryView = (TextView) findViewById(R.id.tv_booklist_summary);
		// The summary starts collapsed; toggleSummary measures its real height and animates to it.
		summaryView.getLayoutParams().height = 0;
		
		toggleButton = (ImageView) findViewById(R.id.iv_booklist_toggle);
		// The tag is the expanded flag that toggleSummary reads and flips, so it must be set
		// before any click.
		toggleButton.setTag(false);
		bookList = (WrapContentListView) findViewById(R.id.lv_booklist_books);
		// The adapter starts empty and the tasks fill it through setData or updateData.
		adapter = new BooklistItemAdapter(this, null, R.layout.item_booklist_item_detail);
		bookList.setAdapter(adapter);
	}
	
	private void setListener(){
		toggleButton.setOnClickListener(this);
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down reloads the header and the first page from offset 0.
				loadBooklist();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up uses whatever offset and pageCount the last successful response left.
				new LoadBooklistItemsTask().execute();
			}
		});
		refreshButton.setOnClickListener(this);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_booklist_toggle:
			toggleSummary();
			break;
		case R.id.btn_refresh:
			loadBooklist();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booklist_detail);
		titleBar.setTitle("书单详情");
		getParamsFromIntent(getIntent());
		
        initView();
		setListener();
		loadBooklist();
		// When offline, the content is hidden behind the no-network view; a successful load later
		// switches it back.
		updateNetworkState();
		// Intent values are shown until showInfo replaces them with the server's copy.
		titleView.setText(title);
		summaryView.setText(summary);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void updateNetworkState(){
		if(!NetworkUtil.isNetworkAvailable(this)){
			noNetworkView.setVisibility(View.VISIBLE);
			pullToRefresh.setVisibility(View.GONE);
		}else{
			noNetworkView.setVisibility(View.GONE);
			pullToRefresh.setVisibility(View.VISIBLE);
		}
	}
	
	private String title;
	private String summary;
	
	private void getParamsFromIntent(Intent intent){
		// 0 when the extra is absent.
		booklistId = intent.getIntExtra("booklist_id", 0);
		title = intent.getStringExtra("title");
		intent.getIntExtra("book_count", 0);
		intent.getIntExtra("read_count", 0);
		summary = intent.getStringExtra("summary");
	}

	// Expands or collapses the summary with a height animation.
	private void toggleSummary(){
		// True means expanded, so the animation runs from the measured height down to 0; false
		// runs from 0 up to it. The tag is flipped before the animation starts, so onAnimationEnd
		// reads the new state.
		boolean state = (Boolean) toggleButton.getTag();
		int fromHeight = 0;
		int toHeight = measureHeight(summaryView);
		if(state){
			fromHeight = toHeight;
			toHeight = 0;
		}
		toggleButton.setTag(!state);
		final ViewGroup.LayoutParams params = summaryView.getLayoutParams();
		ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				Integer value = (Integer) animator.getAnimatedValue(); 
				// Each frame writes the animated height into the shared params, and
				// setLayoutParams makes the view lay out again at that height.
				params.height = value;
				summaryView.setLayoutParams(params);
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				boolean state = (Boolean) toggleButton.getTag();
				// The new state picks the icon: the hide icon when expanded, the show icon when
				// collapsed.
				toggleButton.setImageResource(state?R.drawable.icon_booklist_hide:R.drawable.icon_booklist_show);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		animator.setDuration(200L);
		animator.start();
	}
	
	private void loadBooklist(){
		// Resetting both paging fields makes a refresh request the first page again at full size.
		offset = 0;
		pageCount = pageSize;
		new LoadBooklistInfoTask().execute();
	}
	
	private void showInfo(BooklistInfo info){
		titleView.setText(info.getTitle());
		// Joins the two counts into one line, for example 12 and 340 give "12部作品 / 340阅读".
		infoView.setText(info.getBook_count()+"部作品 / "+info.getRead_count()+"阅读");
		summaryView.setText(info.getSummary());
	}

	// Measures the full height of the view at its current width.
	private int measureHeight(View view){
		// The width is pinned to the current measured width so text wraps as shown, and AT_MOST
		// lets the text report its own height instead of the 0 height set in initView.
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST));
		return view.getMeasuredHeight();
	}
	
	class LoadBooklistInfoTask extends AsyncTask<Void, Void, BooklistInfo>  {
		private Dialog loadingDialog;
		private String errorMsg;
		@Override
		protected BooklistInfo doInBackground(Void... params) {
			BooklistInfo info = null;
			try {
				info = BooklistApi.getInstance().getBooklistInfo(booklistId, offset, pageCount);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				e.printStackTrace();
			}
			return info;
		}
		@Override
		protected void onPreExecute() {
			if (loadingDialog == null){
				loadingDialog = new Dialog(BooklistDetailActivity.this, R.style.progress_dialog);
				loadingDialog.setContentView(R.layout.dialog_common_loading);
				// The dialog can be cancelled by the user; cancelling it does not stop the
				// request.
				loadingDialog.setCancelable(true);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				((TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg)).setText("正在加载...");
			}
			loadingDialog.show();
		}
		@Override
		protected void onPostExecute(BooklistInfo info) {
			try {
				// Any exception from dismissing is swallowed, so the refresh indicator and the
				// result are still handled.
				if(loadingDialog!=null && loadingDialog.isShowing())
					loadingDialog.dismiss();
			} catch (Exception e) {
			}
			// Ends the pull indicator whether or not the request succeeded.
			pullToRefresh.onRefreshComplete();
			if(info!=null){
				noNetworkView.setVisibility(View.GONE);
				pullToRefresh.setVisibility(View.VISIBLE);
				showInfo(info);
				List<BooklistItemInfo> books = info.getItems();
				// Offset 0 means a fresh load, so the list is replaced through setData; other
				// offsets go to updateData.
				if(info.getOffset()==0){
					adapter.setData(books);
				}else {
					adapter.updateData(books);
				}
				// Same paging bookkeeping as the items task, so either task can follow the other.
				offset = offset + info.getCount();
				pageCount = info.getCount();
				pullToRefresh.setMode(info.isHas_more()? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				ToastUtil.show(BooklistDetailActivity.this, errorMsg);
			}
		}
	}
	
	/**
	 * Fetches only the next page of items, without the header and without a loading dialog.
	 */
	class LoadBooklistItemsTask extends AsyncTask<Void, Void, Pagination<BooklistItemInfo>>{
		
		private String errorMsg;
		
		@Override
		protected Pagination<BooklistItemInfo> doInBackground(Void... params) {
			Pagination<BooklistItemInfo> page = null;
			try {
				page = BooklistApi.getInstance().getBooklistItems(booklistId, offset, pageCount);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				e.printStackTrace();
			}
			return page;
		}

		@Override
		protected void onPostExecute(Pagination<BooklistItemInfo> page) {
			pullToRefresh.onRefreshComplete();
			if(page!=null){
				List<BooklistItemInfo> books = page.getDataset();
				// An offset of 0 in the page replaces the list; any other offset goes to
				// updateData.
				if(page.getOffset()==0){
					adapter.setData(books);
				}else {
					adapter.updateData(books);
				}
				// Advances offset and sets the next page size from this page's count; pull-up
				// stays enabled only while hasMore is true.
				offset = offset + page.getCount();
				pageCount = page.getCount();
				pullToRefresh.setMode(page.isHasMore()? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				ToastUtil.show(BooklistDetailActivity.this, errorMsg);
			}
		}
	}
}
