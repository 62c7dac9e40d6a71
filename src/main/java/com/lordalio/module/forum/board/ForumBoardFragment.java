/*
 * Shows one forum board: a header with its logo, thread count and summary text, then a
 * pull-to-refresh list of threads with ads mixed in. Data from loadFromCache or loadBoardIndex
 * goes through handleIndexData, which fills the shared threads list and sets the paging state
 * offset and pageCount. Pull-up pages go through loadMoreThreads and appendThreads, which drop
 * threads whose ids are already in loadedIds. When data arrives while offset is 0, the list is
 * rebuilt from scratch, so reloadData, setCategory and the un-stick path each reset offset before
 * loading.
 */
package com.lordalio.module.forum.board;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.content.bean.forum.OfficialBoardIndexData;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.net.request.HttpRequestManager;
import com.lordalio.module.forum.BoardInformationActivity;
import com.lordalio.module.forum.adapter.ForumThreadAdapter;
import com.lordalio.ad.AdConfig;
import com.lordalio.ad.AdSwitch;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import platform.http.callback.HttpCallback;
import platform.http.error.HttpErrorInfo;

public class ForumBoardFragment extends BaseForumFragment {
	
	/**
	 * readArguments uses the fragment id to pick the summary text, and the board id selects which
	 * board is loaded and cached.
	 */
	public static ForumBoardFragment newInstance(int id, int boardId) {
		ForumBoardFragment instance = new ForumBoardFragment();
		Bundle args = new Bundle();
		args.putInt("FragmentID", id);
		args.putInt("BoardId", boardId);
		instance.setArguments(args);
		return instance;
	}
	
	private int boardId;
	
	// 板块的总览
	private OfficialBoardIndexData indexData;

	// 总览的摘要
	private String summary = "";

	/**
	 * readArguments indexes this array by fragment id minus one.
	 */
	private static final String[] summaryTexts = { "灵感交流  畅所欲言 \\(^o^)/~",
			"大浪淘沙掘真金 ↖(^ω^)↗", "认识宝宝，发现更大世界(^∇^)",
			"让汤圆变得更美好 \\(≧▽≦)/" };

	private ImageView logoView;
	private TextView threadCountView;
	private TextView introView;
	private ImageView detailView;

	// 当前的栏目
	private String category = "all";
	/**
	 * Holds the ids of threads already placed in threads. It is cleared together with threads
	 * whenever a load starts from offset 0.
	 */
	public Set loadedIds = new HashSet<>(20, 1.0f);
	private ForumThreadAdapter threadAdapter;
	List<OfficialForumThread> threads = new ArrayList<>();
	private PullToRefreshListView threadListView;
	
	private int pageSize = 10;
	
	private int offset = 0;
	
	/**
	 * Field initializers run in order, so this starts at 10. After each load it holds the count
	 * the server reported for the last page.
	 */
	private int pageCount = this.pageSize;
	
	private View rootView;
	private View summaryHeaderView;
	
	private View boardInfoLayout;
	
	/**
	 * Row of the ad inside each batch of pageSize rows, from 1 to 4. Set by initListView.
	 */
	private int adRandomOffset;
	
	private Random random = new Random();
	
	/**
	 * Set while an index request is in flight, so repeated pull-downs do not start overlapping
	 * requests.
	 */
	private boolean loading;

	String cacheTag = ForumBoardFragment.class.getSimpleName();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onActivityCreated runs after onCreateView, so threadListView already exists for
		// initListView. Cached data is shown first, then readArguments starts the network load
		// that replaces it.
		super.onActivityCreated(savedInstanceState);
		
		//初始化列表显示
		initListView();
		//从缓存中加载数据
		boardId = getArguments().getInt("BoardId");
		loadFromCache();
		//读取传过来的参数
		readArguments();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 55 is handled. The extras carry the thread's position in threads and
		// its state after the detail screen closed.
		if (resultCode == 55) {
			int index = data.getIntExtra("extra_dataset_index", -1);
			if (threads != null && threads.size() > index) {
				//删除帖子了
				if (data.getBooleanExtra("extra_delete_thread", false)) {
					// The header count drops by one. When it reaches 0, the adapter is cleared
					// before the row is removed.
					long threadCount = this.indexData.getOfficialBoard().getThreadCount();
					this.indexData.getOfficialBoard().setThreadCount(threadCount - 1);
					if (threadCount - 1 == 0) {
						this.threadAdapter.clearAll();
					}
					this.bindBoardInfo(this.indexData.getOfficialBoard());
					threads.remove(index);
				} else {
					long activeTimeValue = data.getLongExtra("extra_activeTimeValue", 0);
					boolean isLiked = data.getBooleanExtra("extra_liked", false);
					long likeCount = data.getLongExtra("extra_likeCount", 0);
					long postCount = data.getLongExtra("extra_postCount", 0);
					boolean isEssential = data.getBooleanExtra("extra_essential", false);
					boolean isStuck = data.getBooleanExtra("extra_stuck", false);
					boolean isRecommended = data.getBooleanExtra("extra_recommended", false);
					
					OfficialForumThread item = threads.get(index);
					ForumThread threadInfo = item.getThreadInfo();
					// Fields are copied back only when at least one of them differs from the
					// stored thread.
					if (activeTimeValue != threadInfo.getActiveTimeValue() 
							|| isLiked != threadInfo.isLiked()
							|| likeCount != threadInfo.getLikeCount()
							|| postCount != threadInfo.getPostCount()
							|| isEssential != threadInfo.isEssential()
							|| isRecommended != item.isRecommended()) {
						threadInfo.setActiveTimeValue(activeTimeValue);
						threadInfo.setLiked(isLiked);
						threadInfo.setLikeCount(likeCount);
						threadInfo.setPostCount(postCount);
						threadInfo.setEssential(isEssential);
						item.setRecommended(isRecommended);
					}
					
					//没有改变置顶属性，直接更新数据
					if (isStuck == threadInfo.isStuck()) {
						
					} else {
						// An un-stuck thread is not repositioned locally. Instead offset is reset
						// and the board reloads from the network, and returning here skips the
						// setThreads call below.
						if (isStuck == false) {
							offset = 0;
							readArguments();
							return;
						} else {
							//设置为置顶后需要重新调整位置
							threadInfo.setStuck(isStuck);
							threads.remove(index);
							threads.add(0, item);
						}
					}
				}
				threadAdapter.setThreads(threads);
			}
		}
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The root view is kept and reused across view destruction. It is first detached from its
		// old parent, because Android refuses to add a view that already has a parent.
		if(rootView != null){
			ViewGroup vp = (ViewGroup)rootView.getParent();
			if(vp != null){
				vp.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_forum_board, null);
			initViews();
		}
		
		return rootView;
	}
	
	@Override
	public void refresh(){
		super.refresh();
		// 将listview定位到最开始
		threadListView.getRefreshableView().setSelection(0);
		// 刷新栏目简介
		// 刷新全部主题
		threadListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Shows the refresh state on the header. reloadData below performs the actual load.
		threadListView.setRefreshing(false);
		reloadData();
	}
	
	private void initViews(){
		summaryHeaderView = View.inflate(getActivity(), R.layout.view_forum_board_summary_head, null);
		boardInfoLayout = summaryHeaderView.findViewById(R.id.rlayout_forum_board_information);
		logoView = (ImageView)summaryHeaderView.findViewById(R.id.iv_forum_board_logo);
		threadCountView = (TextView)summaryHeaderView.findViewById(R.id.tv_forum_board_thread_count);
		introView = (TextView)summaryHeaderView.findViewById(R.id.tv_forum_board_introduce);
		detailView = (ImageView)summaryHeaderView.findViewById(R.id.iv_forum_board_detail);
		
		boardInfoLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BoardInformationActivity.class);
				intent.putExtra("BoardInformationID", boardId);
				intent.putExtra("BoardInformationTip", summary);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		detailView.setOnClickListener(new View.OnClickListener(){
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BoardInformationActivity.class);
				intent.putExtra("BoardInformationID", boardId);
				intent.putExtra("BoardInformationTip", summary);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		//帖子列表部分设置
		threadListView = (PullToRefreshListView)rootView.findViewById(R.id.list_forum_board_threads);
		// The header is added before initListView sets the adapter, so it occupies ListView
		// position 0 and thread rows start at position 1.
		threadListView.getRefreshableView().addHeaderView(summaryHeaderView);
		threadListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		threadListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		threadListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		threadListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		threadListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadBoardIndex();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// offset advances by the last page's count before the request. onSuccess
				// overwrites it with the server's offset, and failed moves it back.
				offset += pageCount;
				loadMoreThreads();
			}
		});
		
		threadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only ad rows get click handling here; for a thread row this listener just
				// records the tracking event.
				if (parent.getAdapter() != null) {
					ADProxy adp = null;
					if (parent.getAdapter().getItem(position) instanceof ADProxy) {
						adp = (ADProxy) parent.getAdapter().getItem(position);
					}
					if (adp != null) {
						adp.onClicked(threadListView);
					}
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	private void readArguments() {
		int fragmentId = getArguments().getInt("FragmentID");
		// Fragment ids 1 to 4 pick a summary text, e.g. id 2 gives the second one. Larger ids keep
		// the current summary, which starts empty.
		if (fragmentId - 1 < summaryTexts.length) {
			summary = summaryTexts[fragmentId - 1];
		}
		boardId = getArguments().getInt("BoardId");
		// 从网络加载数据
		loadBoardIndex();
	}
	
	private void initListView() {
		// nextInt(5) yields 0 to 4 and 0 is raised to 1, so the offset is always 1 to 4.
		adRandomOffset = random.nextInt(5);
		if (adRandomOffset == 0) {
			adRandomOffset = 1;
		}
		// A new adapter replaces any earlier one, so setCategory starts with an empty list and a
		// fresh ad offset.
		threadAdapter = new ForumThreadAdapter(this, false);
		threadListView.setAdapter(threadAdapter);
		threadListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true) {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Integer division gives the batch start, so the ad row is (firstVisibleItem / pageSize) *
				// pageSize + adRandomOffset. Exposure is reported only when that row lies after
				// the first visible item and before the end of the visible range.
				if (firstVisibleItem / pageSize * pageSize + adRandomOffset > firstVisibleItem
						&& firstVisibleItem / pageSize * pageSize
								+ adRandomOffset < firstVisibleItem
								+ visibleItemCount) {
					// For example, with pageSize 10, adRandomOffset 3, firstVisibleItem 12 and 5
					// visible rows, the ad row is 13. That lies between 12 and 17, so exposure is
					// reported for batch 1.
					threadAdapter.reportAdExposure(threadListView, firstVisibleItem
							/ pageSize);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}

	private void loadFromCache() {
		try {
			// The key joins cacheTag, boardId and category, e.g. board 7 in category "all" gives
			// "ForumBoardFragment7all". saveCache writes under the same key.
			String dataString = TangYuanApp.getInstance().getUrlCache(
					cacheTag + boardId + category);

			OfficialBoardIndexData data = null;
			if (dataString != null) {
				Gson gson = new Gson();
				data = gson.fromJson(dataString,
						new TypeToken<OfficialBoardIndexData>() {
						}.getType());
			}
			// With no cached entry, data stays null and handleIndexData changes nothing. A parse
			// failure is printed and otherwise ignored.
			handleIndexData(true, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	//加载数据
	private void loadMoreThreads() {
		HttpRequestManager.getInstance().getOfficialBoardThreads(category, boardId, offset, this.pageSize,
				new HttpCallback<Pagination<OfficialForumThread>>() {

					@Override
					public void onSuccess(Pagination<OfficialForumThread> data) {
						threadListView.onRefreshComplete();
						
						if (data != null) {
							
							// 刷新的时候清空原有数据
							if (offset == 0) {
								threads.clear();
								loadedIds.clear();
							}
							// The ad index is taken before the new page is appended, so the ad
							// lands adRandomOffset rows into the new page.
							loadAd(threads.size());
							offset = data.getOffset();
							pageCount = data.getCount();
							appendThreads(data.getDataset());

							if (threadAdapter != null) {
								threadAdapter.setThreads(threads);
							}

							threadListView
									.setMode(data.isHasMore() ? PullToRefreshBase.Mode.BOTH
											: PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}

					@Override
					protected void failed(HttpErrorInfo error) {
						// The pull-up advanced offset before the request. Moving it back asks for
						// the failed page again on the next pull-up.
						offset -= pageCount;
						threadListView.onRefreshComplete();
					}
				});
	}
	
	// 从网络加载数据
	private void loadBoardIndex() {
		// Without a network connection, the refresh indicator is closed at once and no request is
		// sent.
		if (!NetworkUtil.isNetworkAvailable(this.getContext())) {
			threadListView.onRefreshComplete();
			return;
		}
		
		//判断是否在加载
		if (loading) {
			return;
		}
		
		//标记当前正在加载列表
		loading = true;
		HttpRequestManager.getInstance().getOfficialBoardIndex(category, boardId,
				new HttpCallback<OfficialBoardIndexData>() {
					@Override
					public void onSuccess(OfficialBoardIndexData data) {
						// The flag is cleared in both callbacks so that a later pull-down can load
						// again.
						loading = false;
						handleIndexData(false, data);
					}

					@Override
					protected void failed(HttpErrorInfo error) {
						loading = false;
						threadListView.onRefreshComplete();
					}
				});
	}
	
	public String getCategory() {
		return category;
	}

	public int getBoardId() {
		return boardId;
	}
	
	public ForumThreadAdapter getThreadAdapter() {
		return threadAdapter;
	}

	private void bindBoardInfo(OfficialBoard board) {
		String logo = board.getLogoUrl();
		long threadCount = board.getThreadCount();

		this.threadCountView.setText(threadCount + "");
		// The intro line shows this fragment's summary text rather than anything read from board.
		this.introView.setText(summary);

		ImageLoadUtil.displayRoundCornerImage(logoView, logo,
				R.drawable.bg_booklist_face, 10);
	}

	public void saveCache(OfficialBoardIndexData data, int boardId,
			String category) {
		try {
			Gson gson = new Gson();
			String json = gson.toJson(data,
					new TypeToken<OfficialBoardIndexData>() {
					}.getType());
			// The JSON is stored under the key loadFromCache reads, so the next open shows this
			// data first.
			TangYuanApp.getInstance().setUrlCache(json, cacheTag + boardId + category);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadAd(int i) {
		if (!AdSwitch.isAdEnabled()) {
			return;
		}
		String locId = AdConfig.getChannel("location_forum_list");
		final ADProxy sadp = ADProxyFactory.create("location_forum_list", locId,
				AdConfig.getAppId("location_forum_list", locId), 
				AdConfig.getPositionId("location_forum_list", locId));
		Map<String, String> map = new HashMap<>();
		// The index travels as a string in the ad's extra info and is parsed back when the ad
		// loads, e.g. i = 20 with adRandomOffset 3 stores "23".
		map.put("index", "" + (i + adRandomOffset));
		sadp.getParamers().extrInfo = map;
		sadp.setParentView((ViewGroup) this.getActivity().getWindow()
				.getDecorView());
		sadp.setListener(new ADListenerAdapter() {
			@Override
			public void onADLoaded(ADData adInfo) {
				int index = Integer.parseInt(sadp.getParamers().extrInfo.get("index"));
				// The list may have changed before the ad arrives. An index past the end is moved
				// back to the last position, or to 0 for an empty list, e.g. 23 becomes 19 when
				// there are 20 rows.
				if (index >= threadAdapter.threads.size()) {
					index = threadAdapter.threads.size() - 1;
					if (index < 0) {
						index = 0;
					}
				}
				threadAdapter.threads.add(index, sadp);
				threadAdapter.adList.add(sadp);
				threadAdapter.notifyDataSetChanged();
				super.onADLoaded(adInfo);
			}
			
			@Override
			public void onAdDismiss() {
				threadAdapter.notifyDataSetChanged();
			}
		});
		sadp.loadAD(this.getActivity(), BaseApp.getApp());
	}

	private void handleIndexData(boolean fromCache, OfficialBoardIndexData data) {
		if (!fromCache) {
			// Only network results end the pull-to-refresh animation; cached data is shown without
			// one.
			threadListView.onRefreshComplete();
		}
		if(data != null){
			this.indexData = data;
			if (offset == 0) {
				threads.clear();
				loadedIds.clear();
			}
			bindBoardInfo(indexData.getOfficialBoard());
			Pagination<OfficialForumThread> p = indexData.getThreads();
			loadAd(threads.size());
			// A page of more than 10 threads gets a second ad 10 rows further on, e.g. ads at rows
			// adRandomOffset and 10 + adRandomOffset.
			if (p.getCount() > 10) {
				loadAd(threads.size() + 10);
			}
			appendThreads(p.getDataset());
			offset = p.getOffset();
			pageCount = p.getCount();
			if (threadAdapter != null) {
				threadAdapter.setThreads(threads);
			}
			// Only network data is cached, so a cache load never rewrites its own entry.
			if (!fromCache) {
				saveCache(indexData, boardId, category);
			}
			threadListView
			.setMode(p.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START );
		}
	}
	
	public void setCategory(String category) {
		this.category = category;
		// Resetting offset makes the cache and network loads below replace the old category's
		// threads instead of appending to them.
		this.offset = 0;
		
		//加载缓存，加载列表
		initListView();
		loadFromCache();
		loadBoardIndex();
	}

	//重新加载数据
	@Override
	public void reloadData() {
		// With offset at 0, handleIndexData clears threads and loadedIds before binding the new
		// index.
		this.offset = 0;
		loadBoardIndex();
	}
	
	private void appendThreads(Collection<OfficialForumThread> threads){
		if(threads == null){
			return ;
		}
		for(OfficialForumThread thread : threads){
			// A thread whose id is already in loadedIds is skipped, so a thread returned again by
			// a later page appears only once.
			if(!loadedIds.contains(thread.getThreadInfo().getId())){
				this.threads.add(thread);
				loadedIds.add(thread.getThreadInfo().getId());
			}
		}
	}
}
