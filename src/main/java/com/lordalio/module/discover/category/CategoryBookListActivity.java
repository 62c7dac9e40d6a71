/*
 * Shows the books under one tag as a pull-to-refresh list with ads mixed in, and lets the user
 * change the sort order or pick another tag. On start it shows the cached first page for the tag,
 * then fetches page 0 from the network, and pulling up fetches the next page. The `offset` field
 * is shared by the refresh listeners, the sort and tag handlers, and `BookPageLoadTask`. Any
 * handler that sets it to 0 makes the next result replace the list, re-cache it and reload the
 * first ad, while a non-zero offset appends.
 */
package com.lordalio.module.discover.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.ad.AdConfig;
import com.lordalio.ad.AdSwitch;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.content.net.request.BookApiService;
import com.lordalio.content.net.request.CategoryApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.bookshlef.adapter.ReadBookAdapter;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.discover.category.listener.CategoryTagListener;
import com.lordalio.module.write.editor.HtmlTextUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CategoryBookListActivity extends AnalyticsSupportActivity {

	private TextView sortTextView;
	private PullToRefreshListView bookListView;
	private String sortType = "heat";
	private ReadBookAdapter bookAdapter;
	private SortMenuPopup sortPopup;
	private CategoryDialog categoryPopup;
	private String tagId, tagName;
	private String categoryName;
	private TextView titleText;
	private Drawable arrowDrawable;
	private boolean officialTag;
	/**
	 * `offset` is where the next page request starts. It is 0 for a fresh list and is moved
	 * forward by each successful page load.
	 */
	private int offset = 0, pageSize = 20;
	private View emptyView;
	
	/**
	 * Position of the ad within each page, relative to the page's start. It is drawn once per
	 * activity.
	 */
	private int adOffset;
	private Random random;
	
	private void setActionListener(){
		titleBar.setTitleOnClickListener(new View.OnClickListener(){
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(categoryPopup == null) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				try {
					categoryPopup.setSelectedTagId(Integer.parseInt(tagId));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if(categoryPopup.isShowing()){
					categoryPopup.dismiss();
				}else{
					categoryPopup.show();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		sortTextView.setOnClickListener(new View.OnClickListener(){
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				showSortPopup();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(parent.getAdapter() != null){
					ReadBook book = null;
					ADProxy adProxy = null;
					if(parent.getAdapter().getItem(position) instanceof ReadBook){
						book = (ReadBook) parent.getAdapter().getItem(position); 
					}else{
						adProxy = (ADProxy) parent.getAdapter().getItem(position);
					}
					if(book != null){
						UmengEventTracker.onBookEvent(CategoryBookListActivity.this, "tag_detail_book_list", book);
						
						Intent intent = new Intent(CategoryBookListActivity.this,BookIndexActivity.class);
						intent.putExtra("bookid", book.getId());
						startActivity(intent);
					}else if(adProxy != null){
						adProxy.onClicked(bookListView);
					}
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		bookListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// report the ad exposure when its slot falls inside the visible range
				int pageIndex = firstVisibleItem / pageSize;
				if(adOffset + pageIndex * pageSize > firstVisibleItem && adOffset + pageIndex * pageSize < firstVisibleItem + visibleItemCount){
					int pageItem = firstVisibleItem / pageSize;
					bookAdapter.exposeAd(bookListView, pageItem);
				}
			}
		});
		bookListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down restarts from the first page, so the result replaces the list
				// instead of being appended.
				offset = 0;
				new BookPageLoadTask(tagId, sortType).execute(offset , pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up reuses the offset left by the last successful load. It is only
				// reachable when the mode is BOTH, which is set when the server reports more
				// pages.
				new BookPageLoadTask(tagId, sortType).execute(offset , pageSize);
			}
		});
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_book_list);
		tagId = getIntent().getStringExtra("tag_id");
		tagName = getIntent().getStringExtra("tag_name");
		officialTag = getIntent().getBooleanExtra("is_official_tag", false);
		categoryName = getIntent().getStringExtra("extra_category_name");
		
		random = new Random();
		// nextInt(5) yields 0 to 4, and 0 is turned into 1. The slot is therefore 1 to 4, never
		// the first row, with 1 twice as likely as each other value.
		adOffset = random.nextInt(5);
		if(adOffset == 0){
			adOffset = 1;
		}
		
		// The title bar must be set up first, because initViews calls updateSortLabel, which
		// writes to `sortTextView`. The listeners need both views to exist.
		initTitleBar();
		initViews();
		setActionListener();
		new CachedBookLoadTask().execute(tagId);
		if(StringUtil.isNotBlank(categoryName)){
			// The category dialog is only built when a category name was passed. Otherwise
			// `categoryPopup` stays null and title clicks do nothing.
			new CategoryListLoadTask(this).execute();
		}
	}
	private void initViews(){
		emptyView = findViewById(R.id.view_empty_view);
		// Official tags default to the "choice" sort and others to "heat". This overrides the "最热"
		// text set in initTitleBar.
		sortType = officialTag?"choice":"heat";
		updateSortLabel();
		bookListView = (PullToRefreshListView) findViewById(R.id.list_category_books);
		
		View actualEmptyView = getLayoutInflater().inflate(R.layout.view_common_empty, null);
		bookListView.setEmptyView(actualEmptyView);
		bookListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		bookAdapter = new ReadBookAdapter(this,true);
		bookListView.setAdapter(bookAdapter);
	}
	/**
	 * Reads the book list last cached for the tag under the key "tagdetail-" plus the tag id. It
	 * returns null when nothing is cached or the JSON fails to parse.
	 */
	class CachedBookLoadTask extends AsyncTask<String, Integer, List<ReadBook>>{

		@Override
		protected List<ReadBook> doInBackground(String... params) {
			String tagId = params[0];
			String cacheKey = "tagdetail-" + tagId;
			try{
				String jsonStr = TangYuanApp.getInstance().getUrlCache(cacheKey);
				if(StringUtil.isNotBlank(jsonStr)){
					return new Gson().fromJson(jsonStr, new TypeToken<ArrayList<ReadBook>>(){}.getType());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ReadBook> result) {
			if(isActivityDestroyed) return;
			if(result != null  && result.size() > 0){
				bookAdapter.setItems(result);
				emptyView.setVisibility(View.GONE);
				bookListView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.VISIBLE);
				bookListView.setVisibility(View.GONE);
			}
			
			// The network load of the first page always follows, whether or not the cache had
			// data. It passes 0 directly because `offset` is still 0 at this point.
			new BookPageLoadTask(tagId, sortType).execute(0 , pageSize);
		}
		
	}
	private void showSortPopup(){
		if(sortPopup == null){
			sortPopup = new SortMenuPopup(this,officialTag);
		}
		// The listener is set again on every open, so it always reads the current `tagId`. A new
		// sort resets `offset` and scrolls to the top, so the next result replaces the list.
		sortPopup.setSortListener(new SortMenuPopup.SortSelectListener() {
			@Override
			public void onSortSelected(String sort) {
				sortType = sort;
				updateSortLabel();
				dismissSortPopup();
				offset = 0;
				bookListView.getRefreshableView().setSelection(0);
				new BookPageLoadTask(tagId, sortType).execute(offset,pageSize);
			}
		});
		int[] screen = DisplayUtil.getScreenSize(this);
		// Places the popup near the right edge under the title bar. Example: a 1080 px wide screen
		// at 3x density gives 864 minus 24, which is 840 px.
		int xoff = screen[0] *4 / 5 - DisplayUtil.dip2px(this, 8);
		sortPopup.showAsDropDown(titleBar, xoff, 0);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		// Dims the window behind the popup to half opacity.
		wl.alpha = 0.5f;
		getWindow().setAttributes(wl);
	}
	private void updateSortLabel(){
		// Only "choice", "heat" and "time" have labels. Any other sort value leaves the previous
		// text in place.
		if("choice".equals(sortType)){
			sortTextView.setText("精选");
		}else if("heat".equals(sortType)){
			sortTextView.setText("最热");
		}else if("time".equals(sortType)){
			sortTextView.setText("最新");
		}
	}
	private void dismissSortPopup(){ 
		if(sortPopup != null && sortPopup.isShowing()){
			sortPopup.dismiss();
		}
	}
	 
	/**
	 * Fetches all categories and builds the tag-picker dialog from them. On failure it shows the
	 * server's error text instead.
	 */
	class CategoryListLoadTask extends ContextAsyncTask<String, Integer, List<Category>>{

		private String errorMessage;
		public CategoryListLoadTask(Context context) {
			super(context);
		}

		@Override
		protected List<Category> doInBackground(String... params) {
			List<Category> categories = null;
			
			try {
				categories = CategoryApi.getInstance().getCategories();
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			
			return categories;
		}

		@Override
		protected void onPostExecute(List<Category> result) {
			super.onPostExecute(result);
			if(result != null){
				categoryPopup = new CategoryDialog(CategoryBookListActivity.this, result);
				categoryPopup.setDismissListener((new CategoryDialog.CategoryDialogDismissListener() {
					@Override
					public void onDismiss() {
						updateTitle(true);
					}
				}));
				// Picking a tag swaps in its id, name and official flag, resets `offset` and the
				// scroll position, and loads the first page with the current sort.
				categoryPopup.setCallback(new CategoryTagListener(){
					@Override
					public void onBookTagClick(String categoryName,
							BookTag bookTag) {
						CategoryBookListActivity.this.categoryName = categoryName;
						tagId = String.valueOf(bookTag.getId());
						tagName = bookTag.getName();
						officialTag = Boolean.parseBoolean(bookTag.getOfficial());
						updateTitle(true);
						offset = 0;
						bookListView.getRefreshableView().setSelection(0);
						new BookPageLoadTask(tagId, sortType).execute(offset,pageSize);
						categoryPopup.dismiss();
					}
					
				});
			}else{
				ToastUtil.show(CategoryBookListActivity.this, errorMessage);
			}
		}
	}
	private void initTitleBar(){
		titleBar.setVisibility(View.VISIBLE);
		titleText = titleBar.getTitleTextView();
		// With a category name, the title reads "category · tag" and gets a down arrow, signalling
		// that tapping it opens the tag dialog. Without one, the tag name is rendered from HTML,
		// or left empty when it is null.
		if(StringUtil.isNotBlank(categoryName)){
			titleText.setText(categoryName + " · " + tagName);
			arrowDrawable = getResources().getDrawable(R.drawable.icon_forum_arrow_down);
			arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
			titleText.setCompoundDrawablePadding(DisplayUtil.dip2px(this, 6));
			titleText.setCompoundDrawables(null, null,arrowDrawable, null);
		}else{
			titleText.setText(tagName == null ? "" : HtmlTextUtil.fromHtml(tagName));
		}
		sortTextView = titleBar.getRightTextView();
		sortTextView.setText("最热");
		sortTextView.setTextColor(getResources().getColor(
				R.color.tab_text_checked));
		Drawable drawable = getResources().getDrawable(
				R.drawable.arrow_list_more);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		sortTextView.setCompoundDrawables(null, null, drawable, null);
		sortTextView.setCompoundDrawablePadding(DisplayUtil.dip2px(this, 4));
		sortTextView.setTextSize(16);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sortTextView.getLayoutParams();
		params.setMargins(0, 0, DisplayUtil.dip2px(this, 8), 0);
		sortTextView.setLayoutParams(params);
	}

	
	/**
	 * Loads one page of tag books with a loading dialog. The tag and sort are copied at creation,
	 * so changing them later does not affect a request already running.
	 */
	class BookPageLoadTask extends AsyncTask<Integer, Integer, Pagination<ReadBook>>{

		private LoadingDialog loadingDialog;
		private String errorMessage;
		private String tagId;
		private String sortType;
		
		public BookPageLoadTask(String tagId,String sortType){
			this.tagId = tagId;
			this.sortType = sortType;
		}
		@Override
		protected Pagination<ReadBook> doInBackground(Integer... params) {
			Pagination<ReadBook> page = null;

			int offset = params[0];
			int limit = params[1];
			
			try {
				page = BookApiService.getInstance().getTagBooks(tagId,sortType,offset, limit);
			} catch (ErrorMsgException e) {
				// On an API error the page stays null and only the message is kept. onPostExecute
				// then shows it as a toast.
				errorMessage = e.getErrorMsg();
			}
			
			return page;
		}

		@Override
		protected void onPreExecute() {
			if(isActivityDestroyed) return;
			errorMessage = null;
			if(loadingDialog == null){
				loadingDialog = new LoadingDialog(CategoryBookListActivity.this, "正在加载 ...");
			}
			loadingDialog.show();
		}
		@Override
		protected void onPostExecute(Pagination<ReadBook> result) {
			if(isActivityDestroyed) return;
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			bookListView.onRefreshComplete();

			if(result != null){
				Collection<ReadBook> books = result.getDataset();

				// Reads the activity's `offset`, not the offset passed to this task. A first page
				// is cached, replaces all items and clears earlier ads before one new ad is
				// requested.
				if(offset == 0){
					cacheBooks((List<ReadBook>)books);
					bookAdapter.setItems(books);
					if(bookAdapter.ads != null){
						bookAdapter.ads.clear();
					}
					loadAd(0);
				}else{
					// The ad index is taken from the item count before this page is appended, so
					// the ad lands within the new page's range.
					loadAd(bookAdapter.items.size());
					bookAdapter.addItems(books);
				}
				
				// List or empty view is chosen from this page's books alone.
				if(books != null && books.size() > 0){
					emptyView.setVisibility(View.GONE);
					bookListView.setVisibility(View.VISIBLE);
				}else{
					emptyView.setVisibility(View.VISIBLE);
					bookListView.setVisibility(View.GONE);
				}
				// The next request starts after the server's offset plus the number of books
				// received. Example: offset 20 with 20 books gives 40.
				offset = result.getOffset() + books.size();
				if(result.isHasMore()){
					bookListView.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					bookListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}else{
				if(StringUtil.isNotBlank(errorMessage)){
					ToastUtil.show(CategoryBookListActivity.this, errorMessage);
				}
			}
		}
		private void cacheBooks(List<ReadBook> books){
			try{
				// Uses the same key format that CachedBookLoadTask reads, so the next open of this
				// tag shows this first page at once.
				String key = "tagdetail-" + tagId;
	    		String jsonStr = new Gson().toJson(books, new TypeToken<ArrayList<ReadBook>>() {}.getType());
	    		TangYuanApp.getInstance().setUrlCache(jsonStr, key);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
	public static void openCategory(Context context,String tagId,String tagName,boolean isOfficial,String categoryName){
		// Opens BookClassificationActivity with the tag name and id rather than this activity.
		BookClassificationActivity.start(context, tagName,tagId);
	}
	private void updateTitle(boolean belongCategory){
		titleText.setText(categoryName + " · " + tagName);
	}
	
	/**
	 * Requests one ad for the `location_tag_list` slot and inserts it into the adapter when it
	 * arrives. It does nothing when ads are switched off.
	 */
	private void loadAd(int offset){
		if(!AdSwitch.isAdEnabled()){
			return;
		}
		final String ad_location = "location_tag_list";
		String adcode = AdConfig.getChannel(ad_location);
		
		final ADProxy adProxy = ADProxyFactory.create(ad_location, adcode, AdConfig.getAppId(ad_location, adcode), AdConfig.getPositionId(ad_location, adcode));
		
		Map<String,String> map = new HashMap<>();
		// The target index is stored on the proxy and read back in onADLoaded, because that
		// callback fires later. Example: offset 20 and adOffset 3 store "23".
		map.put("index", "" + (offset + adOffset));
		adProxy.getParamers().extrInfo = map;
		adProxy.setParentView((ViewGroup) getWindow().getDecorView());
		adProxy.setListener(new ADListenerAdapter(){
			@Override
			public void onADLoaded(ADData data) {
				int offset = Integer.parseInt(adProxy.getParamers().extrInfo.get("index"));
				// The stored index is clamped to the last existing row, and to 0 for an empty
				// list. Example: index 23 with 20 items inserts at 19.
				if(offset >= bookAdapter.items.size()){
					offset = bookAdapter.items.size() - 1;
					if(offset < 0){
						offset = 0;
					}
				}
				bookAdapter.items.add(offset, adProxy);
				bookAdapter.ads.add(adProxy);
				bookAdapter.notifyDataSetChanged();
				super.onADLoaded(data);
			}
			
			@Override
			public void onAdDismiss() {
				bookAdapter.notifyDataSetChanged();
			}
		});
		adProxy.loadAD(this, BaseApp.getApp());
	}
}
