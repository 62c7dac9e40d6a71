/*
 * Hosts the forum index as a tabbed pager: the first page is a ForumHotFragment and each later
 * page is a ForumBoardFragment for one official board. onCreate first fills the pager from a
 * Gson-serialized index kept in the app URL cache, read on a background thread by
 * ForumIndexLoadTask. It then requests a fresh index from the network, caches it and hands it to
 * applyIndexData, which either keeps or rebuilds the fragments. Page position p>0 maps to board
 * p-1, and that offset is shared by the tab titles, the thread-edit button and the sort menu. A
 * local broadcast for newly published threads reloads the current page until onDestroy unregisters
 * the receiver.
 */
package com.lordalio.module.forum;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.forum.ForumIndexData;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.HttpRequestManager;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.forum.adapter.BoardPagerAdapter;
import com.lordalio.module.forum.board.BaseForumFragment;
import com.lordalio.module.forum.board.ForumBoardFragment;
import com.lordalio.module.forum.board.ForumHotFragment;
import com.lordalio.umeng.AnalyticsSupportFragmentActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.widget.PagerSlidingTabStrip;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import platform.http.callback.HttpCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ForumPortletFragmentActivity extends AnalyticsSupportFragmentActivity implements View.OnClickListener {
	private PagerSlidingTabStrip tabStrip;
	private ImageView titleImage;
	private ImageButton threadEditButton;
	private TextView sortTypeView;
	private ViewPager contentPager;
	private BoardPagerAdapter pagerAdapter;
	/**
	 * Index 0 holds the hot page and index i holds the board at official-board position i-1.
	 * BoardPagerAdapter is given this same list object.
	 */
	private ArrayList<BaseForumFragment> fragments= new ArrayList<BaseForumFragment>();
	/**
	 * Last index applied; applyIndexData compares incoming boards against its board list.
	 */
	private ForumIndexData indexData = new ForumIndexData();
	/**
	 * Key under which the index JSON is written to and read from the app URL cache.
	 */
	private String cacheKey = ForumPortletFragmentActivity.class.getSimpleName();
	
	private PopupWindow sortMenu = null;
	TextView newRevertView;
	TextView onlyEssenceView;
	
	private String sortType;
	/**
	 * At first holds the board id from the "BoardId" extra, which setupTabs matches against board
	 * ids to preselect a tab. onPageSelected later overwrites it with the page index.
	 */
	private int boardPosition=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_portlet);
		Intent it= getIntent();
		boardPosition =it.getIntExtra("BoardId", 0);
		// The cached index is requested before the network one so the pager can fill from cache
		// while the request runs.
		initView();
		loadCachedIndex();
		bindListeners();
		registerThreadReceiver();
		// request new.
		loadIndexFromNetwork();
	}
	
	@Override
	protected void onDestroy() {
		unregisterThreadReceiver();
		super.onDestroy();
	}
	
	/**
	 * Reloads the current page whenever a thread is published.
	 */
	private BroadcastReceiver threadPublishedReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ForumThreadPublihsed".equals(intent.getAction())) {
				int position = contentPager.getCurrentItem();
				// The size check covers broadcasts that arrive before any index has filled the
				// fragment list.
				if (position < fragments.size()) {
					BaseForumFragment fragment = fragments.get(position);
					if (fragment != null) {
						fragment.reloadData();
					}
				}
			}
		}
	};
	
	private void bindListeners() {
		sortTypeView.setOnClickListener(this);
		threadEditButton.setOnClickListener(this);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Page 0 is the hot page, which has no sort menu, so the title image takes the
				// place of the sort label there.
				if (arg0 ==0) {
					titleImage.setVisibility(View.VISIBLE);
					sortTypeView.setVisibility(View.GONE);
				} else {
					titleImage.setVisibility(View.GONE);
					sortTypeView.setVisibility(View.VISIBLE);
					 // The label follows the category the selected board fragment holds, so each
					 // board keeps its own sort choice across page switches.
					 if ("all".equals(((ForumBoardFragment) fragments.get(arg0)).getCategory())) {
							sortTypeView.setText("最新回复");
					   } else {
							sortTypeView.setText("只看精华");
					   }
				}
				boardPosition = arg0;
				if(fragments.get(boardPosition) instanceof ForumBoardFragment){
					((ForumBoardFragment) fragments.get(boardPosition)).getThreadAdapter();
				} else{
					((ForumHotFragment) fragments.get(boardPosition)).onPageShown();
				}
				// Reports the selected page's tab title as an analytics event.
				String title = (String) pagerAdapter.getPageTitle(arg0);
				UmengEventTracker.onEvent(TangYuanApp.getInstance(), "threadFragment", "board_title", title);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	private void dismissSortMenu() {
		if (sortMenu != null && sortMenu.isShowing()) {
			sortMenu.dismiss();
		}
	}
	
	private void showSortMenu() {
		if (sortMenu == null) {
			View popView = getLayoutInflater().inflate(R.layout.popwin_forum_thread_sort_menu, null);
			newRevertView = (TextView) popView.findViewById(R.id.btn_forum_new_revert);
			onlyEssenceView = (TextView) popView.findViewById(R.id.btn_forum_only_essence);
			
			int width = DisplayUtil.getScreenSize(this)[0] / 3;
			sortMenu = new PopupWindow(popView, width,
					WindowManager.LayoutParams.WRAP_CONTENT);
			sortMenu.setBackgroundDrawable(new BitmapDrawable());
			sortMenu.setOutsideTouchable(true);
			sortMenu.setFocusable(true);

			// Both options go to this activity's onClick, which tells them apart by view id.
			newRevertView.setOnClickListener(this);
			onlyEssenceView.setOnClickListener(this);
		}

		// The active option is read from the sort label text; unlike the board list screen, the
		// window behind is not dimmed here.
		if (sortTypeView.getText().toString().equals(newRevertView.getText().toString())) {
			newRevertView.setTextColor(Color.parseColor("#FF6505"));
			onlyEssenceView.setTextColor(Color.parseColor("#dadada"));
		} else {
			newRevertView.setTextColor(Color.parseColor("#dadada"));
			onlyEssenceView.setTextColor(Color.parseColor("#FF6505"));
		}
		
		sortMenu.showAsDropDown(sortTypeView, DisplayUtil.dip2px(this, -20), 0);
	}
	
	/**
	 * unregister thread broadcast receiver.
	 */
	private void unregisterThreadReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(threadPublishedReceiver);
	}
	
	private void initView() {
		titleImage = (ImageView) findViewById(R.id.iv_forum_portlet_title);
		sortTypeView = (TextView) findViewById(R.id.tv_forum_portlet_board_sort_type);
		threadEditButton = (ImageButton) findViewById(R.id.btn_forum_portlet_thread_edit);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.scroll_forum_top_navigate_bar);
		contentPager = (ViewPager) findViewById(R.id.parger_forum_portlet_content_container);
		findViewById(R.id.btn_forum_portlet_back).setVisibility(View.VISIBLE);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_forum_new_revert:
			dismissSortMenu();
			sortTypeView.setText("最新回复");
			sortType = "all";
			applySortType(sortType);
			break;
		case R.id.btn_forum_only_essence:
			dismissSortMenu();
			sortTypeView.setText("只看精华");
			sortType = "essential";
			applySortType(sortType);
			break;
		case R.id.btn_forum_portlet_back:
			onBackPressed();
			break;

		case R.id.tv_forum_portlet_board_sort_type:
			showSortMenu();
			break;
			
		case R.id.btn_forum_portlet_thread_edit:
			UmengEventTracker.onEvent(TangYuanApp.getInstance(), "btn_edit_thread");
			if(!AccountManager.getInstance().isLoggedIn()) {
				LoginDialogHelper.showLoginDialog(this);
			} else {
				Intent intent = new Intent(this, ThreadEditActivity.class);
				int position = contentPager.getCurrentItem();
				// Page 0 (hot) opens the editor with no default board; page p>0 presets board p-1,
				// e.g. page 2 presets the second official board.
				if (position > 0 ) {
					if(indexData != null && indexData.getOfficialBoards() != null ){
						OfficialBoard board = indexData.getOfficialBoards().get((position-1));
						intent.putExtra("DefaultBoardId", board.getId());
						intent.putExtra("DefaultBoardName", board.getName());
					}
				}
				startActivity(intent);
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * 设置分栏数据
	 * @param data 论坛模块数据列表
	 */
	public void setData(List<OfficialBoard> data) {
		// One extra slot for the hot page: 3 boards give 4 titles.
		String[] titles = new String[data.size() + 1];
		titles[0] = "热帖推荐";
		for (int i = 0; i < data.size(); i++) {
			titles[i + 1] = data.get(i).getName();
		}
		// Titles are changed only once setupTabs has created an adapter.
		if (pagerAdapter != null) {
			pagerAdapter.setTitles(titles);
			pagerAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// state is not saved
	}
	
	/**
	 * 设置数据
	 * @param data
	 */
	private void applyIndexData(ForumIndexData data) {
		List<OfficialBoard> boardsData = data.getOfficialBoards();
		// The same boards in the same order keep the existing fragments and only refresh the hot
		// page data and titles; any other board list rebuilds every fragment and the adapter.
		// E.g. a cached index with 4 boards followed by a network index with the same 4 boards
		// keeps the same 5 fragments.
		if (fragments.size() == boardsData.size() + 1 && ForumPortletFragment.sameBoards(indexData.getOfficialBoards(), boardsData)) {
			if(fragments.get(0) instanceof ForumHotFragment){
				((ForumHotFragment) fragments.get(0)).setIndexData(data);
			}
			setData(boardsData);
		} else {
			//remove all.
			fragments.clear();
			//add hot fragment.
			ForumHotFragment hotFragment = new ForumHotFragment();
			fragments.add(hotFragment);
			// A freshly built hot fragment gets the index directly, because there is no earlier
			// page to refresh.
			hotFragment.setIndexData(data);
			//add board fragment.
			for (int i = 0; i < boardsData.size(); i++) {
				//into fragment by id.
				int boardId = boardsData.get(i).getId();
				// The fragment id passed is the page index i+1.
				fragments.add(ForumBoardFragment.newInstance((i + 1), boardId));
			}
			//set fragment.
			setupTabs(boardsData);
		}
		// Stored only after the comparison above, which needs the boards applied previously.
		indexData = data;
		tabStrip.notifyDataSetChanged();
	}
	
	private void loadIndexFromNetwork() {
		// Cancelable loading dialog that the callback's end() dismisses.
		final Dialog loadingDialog = new Dialog(this,
				R.style.progress_dialog);
		loadingDialog.setContentView(R.layout.dialog_common_loading);
		loadingDialog.setCancelable(true);
		loadingDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) loadingDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在加载...");
		loadingDialog.show();

		HttpRequestManager.getInstance().getForumIndex(new HttpCallback<ForumIndexData>() {

			@Override
			public void end() {
				super.end();
				loadingDialog.dismiss();
			}

			@Override
			public void onSuccess(ForumIndexData data) {
				// A null response leaves the cached view in place; a non-null one is cached before
				// it is applied, so the next launch starts from it.
				if (data != null) {
					ForumPortletFragmentActivity.this.cacheIndex(data);
					applyIndexData(data);
				}
			}
		});
	}
	
	private void loadCachedIndex() {
		new ForumIndexLoadTask().execute();
	}
	
	private void registerThreadReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ForumThreadPublihsed");
		LocalBroadcastManager.getInstance(this).registerReceiver(threadPublishedReceiver, intentFilter);
	}
	
	/**
	 * 设置分栏信息
	 * @param data 论坛模块数据列表
	 */
	public void setupTabs(List<OfficialBoard> data) {
		String[] titles = new String[data.size() + 1];
		titles[0] = "热帖推荐";
		for (int i = 0; i < data.size(); i++) {
			titles[i + 1] = data.get(i).getName();
		}
		// Every rebuild creates a new adapter over the shared fragments list and reattaches the
		// tab strip to the pager.
		pagerAdapter = new BoardPagerAdapter(getSupportFragmentManager(), titles, fragments);
		contentPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(contentPager);
		tabStrip.setIndicatorMarginBottom(2);
		tabStrip.setIndicatorColor(0xb3ffffff);
		// Looks for the board whose id equals the extra, e.g. extra 7 with board ids [3, 7]
		// selects tab 2.
		if (boardPosition>0) {
			for (int i = 0; i < data.size(); i++) {
				if (boardPosition == data.get(i).getId()) {
					tabStrip.selectTab(i + 1);
					break;
				}
			}
		}
	}
	
	/**
	 * 缓存论坛首页数据
	 * @param data
	 */
	public void cacheIndex(ForumIndexData data){
		// Failures are only logged; the screen keeps working without a cached copy.
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<ForumIndexData>() {
			}.getType();
			String json = gson.toJson(data, type);
			TangYuanApp.getInstance().setUrlCache(json, cacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * apply to the current fragment.
	 * @param sortType the sort type.
	 */
	private void applySortType(String sortType) {
			// Reached only from the sort options, which open through the sort label shown on board
			// pages, so the current page must be a ForumBoardFragment.
			int position = contentPager.getCurrentItem();
			ForumBoardFragment fragment = (ForumBoardFragment) fragments.get(position);
			fragment.setCategory(sortType);
	}

	/**
	 * Deserializes the cached JSON on a background thread and hands it to applyIndexData on the
	 * main thread in onPostExecute. A missing or unreadable cache gives null, and then nothing is
	 * applied.
	 */
	public class ForumIndexLoadTask extends AsyncTask<String, Integer, ForumIndexData> {

		@Override
		protected ForumIndexData doInBackground(String... params) {
			try {
				ForumIndexData data = null;
				String json;
				json = TangYuanApp.getInstance().getUrlCache(cacheKey);
				if (json != null) {
					Gson gson = new Gson();
					Type type = new TypeToken<ForumIndexData>() {
					}.getType();
					data = gson.fromJson(json, type);
				}
				return data;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ForumIndexData result) {
			if (result != null) {
				applyIndexData(result);
			}
		}

	}
}
