/*
 * Shows one forum thread with its replies in a pull-to-refresh list, plus a reply input bar, an
 * author-only floor filter, a reverse-order toggle, complaint reporting and optional ad slots.
 * initViews reads the intent extras, and initData relies on the postId it sets, so initViews has
 * to run first. reloadThreadDetail resets paging and runs LoadThreadTask, which loads the thread
 * and its first page of posts and stores offset, pageCount and hasMore. A pull-up adds pageCount
 * to offset and LoadPostsTask appends the next page. When a post id is given, LoadThreadIndexTask
 * loads the thread around that post, and a footer lets the user reload the whole thread.
 */
package com.lordalio.module.forum;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.ad.AdConfig;
import com.lordalio.ad.AdSwitch;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.forum.ForumPost;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.forum.ForumThreadIndexData;
import com.lordalio.content.bean.forum.OfficialForumPost;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.content.net.request.ComplaintJAO.ReasonType;
import com.lordalio.content.net.request.HttpRequestManager;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ComplaintDialog;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.forum.adapter.PostListAdapter;
import com.lordalio.module.forum.view.HeaderThreadContentView;
import com.lordalio.module.forum.view.MultipartInputActionBarForThreadDetail;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贴子详情
 */
public class ThreadDetailActivity extends BaseActivity implements
		OnClickListener, ScreenAutoTracker {
	/**
	 * Wraps listView; its mode decides whether pull-up paging is offered at all.
	 */
	private PullToRefreshListView refreshListView;
	private ListView listView;
	/** 选择过滤楼层（只看楼主） **/
	private String floorFilter = "all";
	/** 排序顺序 **/
	private String sortOrder = "default";
	/** 分页数据集大小 **/
	private int pageSize = 20;
	/** 每次请求数据的偏移量 **/
	private int offset = 0;
	/** 每页请求的数据量（动态指定） **/
	private int pageCount = pageSize;
	/** 是否有更多数据 **/
	private boolean hasMore = false;
	/** 键盘抽屉Bar **/
	private MultipartInputActionBarForThreadDetail inputBar;
	private PostListAdapter adapter;
	private int boardId;
	/** 贴子id **/
	private long threadId;
	/**
	 * Greater than zero means the screen opens anchored at one post instead of at the start of the
	 * thread.
	 */
	private long postId = 0;
	/**
	 * Not used for display; it is written back unchanged into the result intent by
	 * finishWithResult.
	 */
	private int datasetIndex;
	private View rootView;
	/** 反序按钮 **/
	private TextView reverseOrderView;
	private ComplaintDialog complaintDialog;
	/**
	 * Only created when postId > 0, so it stays null in the normal full-thread mode.
	 */
	private TextView footerView;// 底部刷新
	private PopupWindow assistantMenu;
	/**
	 * Filled by showThreadData and read only by getTrackProperties.
	 */
	private String threadTitle = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forum_thread_detail;
	}

	@Override
	protected void initData() {
		rootView = findViewById(R.id.layout_root);
		refreshListView = (PullToRefreshListView) findViewById(R.id.list_forum_detail_content);
		// 设置可以上拉
		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_up_to_refresh_pull_label));
		// The loading-layout proxy with (false, true) addresses the bottom (pull-up) indicator
		// only, so these labels affect paging and not pull-down refresh.
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_up_to_refresh_refreshing_label));
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_up_to_refresh_release_label));
		refreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
		// Pull-up starts disabled; the load tasks switch to Mode.BOTH only when the server reports
		// more posts.
		refreshListView.setMode(Mode.PULL_FROM_START);
		listView = refreshListView.getRefreshableView();
		// 底部刷新
		if (postId > 0) {
			// In anchored mode, tapping this footer reloads the thread from the start and removes
			// the footer, so it works only once.
			footerView = (TextView) LayoutInflater.from(this).inflate(
					R.layout.view_thread_detail_footer, listView, false);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					reloadThreadDetail();
					listView.removeFooterView(footerView);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			listView.addFooterView(footerView);
		}
		adapter = new PostListAdapter(this, listView, null,
				null);
		listView.setAdapter(adapter);
		// When a finger lifts off the list, the input bar saves its draft and clears itself.
		// Returning false leaves the event to the list, so scrolling and item clicks still work.
		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (inputBar != null) {
						inputBar.saveDraftAndClear();
					}
					break;
				}
				return false;
			}
		});
		// inputBar is assigned after the touch listener above is installed, which is why that
		// listener checks it for null.
		inputBar = (MultipartInputActionBarForThreadDetail) findViewById(R.id.bar_forum_thread_edit_multipart_input);
		inputBar.setThreadId(threadId);
		setActionListener();
		// 加载帖子详情
		if (postId > 0) {
			// An anchored post id takes the by-post route; any other value loads the thread from
			// the first page.
			new LoadThreadIndexTask(this).execute();
		} else {
			reloadThreadDetail();
		}
		// floorFilter starts as "all", so the author toggle first shows its inactive style.
		if ("all".equals(floorFilter)) {
			toolbarRightTextView.setTextColor(getResources().getColor(
					R.color.text_color_99));
			toolbarRightTextView.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.bg_forum_floor_host_disable));
		}
		inputBar.restoreDraft(0);
	}

	@Override
	protected void initViews() {
		// Missing extras fall back to -1 for the board and dataset index and to 0 for thread and
		// post ids.
		boardId = getIntent().getIntExtra("Extra_from_boardid", -1);
		threadId = getIntent().getLongExtra("thread_id", 0);
		postId = getIntent().getLongExtra("post_id", 0);
		datasetIndex = getIntent().getIntExtra("extra_dataset_index", -1);
	}

	@Override
	protected void initToolbar() {
		toolbarTitleView.setText("帖子详情");
		toolbarRightTextView.setText("楼主");
		toolbarRightTextView.setTextSize(12);
		toolbarRightTextView
				.setBackgroundResource(R.drawable.bg_forum_floor_host_disable);
		toolbarRightTextView.setPadding(
				DisplayUtil.dip2px(this, 6),
				DisplayUtil.dip2px(this, 2),
				DisplayUtil.dip2px(this, 6),
				DisplayUtil.dip2px(this, 2));
		toolbarRightTextView.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Each tap flips between author-only and all floors, then reloads from offset 0.
				toggleFilterAndReload();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		toolbarRightImageView.setVisibility(View.VISIBLE);
		toolbarRightImageView.setImageResource(R.drawable.more_point);
		toolbarRightImageView.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The menu is dismissed first because showAssistantMenu toggles: if it were still
				// open, the call would close it instead of showing it.
				inputBar.hideKeyboardAndCollapse();
				dismissAssistantMenu();
				showAssistantMenu();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	public int getBoardId() {
		return boardId;
	}

	/**
	 * Ends the screen with the delete flag set, so no thread state is attached to the result.
	 */
	public void deleteThread() {
		finishWithResult(true);
	}

	/**
	 * Reuses the launching intent as the result and finishes with result code 55. For a delete,
	 * only the dataset index and delete flag are set. If the thread was never loaded, only the
	 * dataset index is added. The active time prefers the input bar's latest reply time when it is
	 * positive: a value of 0 falls back to the thread's own active time.
	 */
	private void finishWithResult(boolean isDelete) {
		Intent intent = getIntent();
		intent.putExtra("extra_dataset_index", datasetIndex);
		if (isDelete) {
			intent.putExtra("extra_delete_thread", true);
		} else {
			OfficialForumThread thread = adapter.getThread();
			if (thread != null) {
				ForumThread threadInfo = thread.getThreadInfo();
				intent.putExtra("extra_delete_thread", false);
				if (inputBar.getLatestReplyTime() > 0) {
					intent.putExtra("extra_activeTimeValue",
							inputBar.getLatestReplyTime());
				} else {
					intent.putExtra("extra_activeTimeValue",
							threadInfo.getActiveTimeValue());
				}
				intent.putExtra("extra_liked", threadInfo.isLiked());
				intent.putExtra("extra_likeCount", threadInfo.getLikeCount());
				intent.putExtra("extra_postCount", threadInfo.getPostCount());
				intent.putExtra("extra_essential", threadInfo.isEssential());
				intent.putExtra("extra_stuck", threadInfo.isStuck());
				intent.putExtra("extra_recommended", thread.isRecommended());
			}
		}
		setResult(55,
				intent);
		finish();
	}

	private void setActionListener() {
		// Pull-down reloads everything. Pull-up advances offset by the size of the last page
		// before loading, for example from 0 with pageCount 20 to a request at offset 20.
		refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reloadThreadDetail();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				offset = offset + pageCount;
				loadNextPage();
			}
		});
	}

	/**
	 * Does not add anything to the list; it only makes the given post the reply target of the
	 * input bar.
	 */
	public void insertNewPost(ForumPost item) {
		this.inputBar.setReplyTarget(item);
	}

	/**
	 * A new post is appended locally only in default order with no further pages, because then the
	 * list already ends where the post belongs. The header count is bumped to match. In any other
	 * case the post would fall outside the loaded range, so the thread is reloaded.
	 */
	public void addOfficialPost(OfficialForumPost newPost) {
		if (sortOrder == "default" && hasMore == false) {
			List<OfficialForumPost> list = new ArrayList<OfficialForumPost>();
			list.add(newPost);
			adapter.appendPosts(list);
			HeaderThreadContentView header = adapter.getHeaderView();
			if (header != null) {
				header.increasePostCount();
			}
		} else {
			reloadThreadDetail();
		}
	}

	/**
	 * Expects a non-null thread with thread info. Posts replace the adapter's list only when
	 * present, and the list always scrolls back to the top.
	 */
	private void showThreadData(ForumThreadIndexData data) {
		adapter.setThread(data.getThread());
		threadTitle = data.getThread().getThreadInfo().getTitle();
		if (data.getPosts() != null) {
			Pagination<OfficialForumPost> posts = data.getPosts();
			adapter.setPosts(posts.getDataset());
		}
		refreshListView.getRefreshableView().setSelection(0);
	}

	/**
	 * Any value other than "master" switches to "master", so the filter only ever alternates
	 * between the two values. The button style follows the new state.
	 */
	private void toggleMasterFilter() {
		if ("master".equals(floorFilter)) {
			floorFilter = "all";
			toolbarRightTextView.setTextColor(getResources().getColor(
					R.color.text_color_99));
			toolbarRightTextView.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.bg_forum_floor_host_disable));
		} else {
			floorFilter = "master";
			toolbarRightTextView.setTextColor(Color.WHITE);
			toolbarRightTextView.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.bg_forum_floor_host_enable));
		}
	}

	/**
	 * Does nothing when the menu was never built or is already hidden.
	 */
	private void dismissAssistantMenu() {
		if (assistantMenu != null && assistantMenu.isShowing()) {
			assistantMenu.dismiss();
		}
	}

	/**
	 * The popup is built once and reused; later calls only toggle it. Its width is 30% of the
	 * screen width, for example 324 px on a 1080 px screen. An xOffset equal to the icon width
	 * minus 324 lines up the popup's right edge with the icon's. While the popup shows, the window
	 * is dimmed to alpha 0.5; the dismiss listener restores alpha 1 however the popup closes.
	 */
	private void showAssistantMenu() {
		float screen_width = DisplayUtil.getScreenSize(this)[0];
		float popWidth = screen_width * 0.3f;
		if (assistantMenu == null) {
			View menuView = LayoutInflater.from(this).inflate(
					R.layout.popwin_forum_thread_detail_assistant_menu, null);
			reverseOrderView = (TextView) menuView
					.findViewById(R.id.tv_assistant_reverse_order);
			TextView reportView = (TextView) menuView
					.findViewById(R.id.tv_assistant_report);
			reverseOrderView.setOnClickListener(this);
			reportView.setOnClickListener(this);
			assistantMenu = new PopupWindow(menuView, (int) popWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			assistantMenu.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
			assistantMenu.setOutsideTouchable(true);
			assistantMenu.setFocusable(true);
			assistantMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams params = getWindow()
							.getAttributes();
					params.alpha = 1f;
					getWindow().setAttributes(params);
				}
			});
		}

		if (assistantMenu.isShowing()) {
			assistantMenu.dismiss();
		} else {
			int xOffset = (int) (toolbarRightImageView.getMeasuredWidth() - popWidth);
			int yOffset = -5;
			assistantMenu.showAsDropDown(toolbarRightImageView, xOffset, yOffset);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 0.5f;
			getWindow().setAttributes(params);
		}
	}

	/**
	 * Cancelled or failed results are ignored. The request code chooses the input: the input bar's
	 * own camera capture path, a list of selected image paths, or a serialized book.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		if (514 == requestCode) {
			String imaPath = inputBar.getCameraCapturePath();
			inputBar.generateThumbnail(imaPath);
		} else if (6 == requestCode) {
			if (data != null) {
				ArrayList<String> pathList = data.getStringArrayListExtra("ResultSelectedImages");
				for (int i = 0; i < pathList.size(); i++) {
					inputBar.generateThumbnail(pathList.get(i));
				}
			}
		} else if (513 == requestCode) {
			if (data != null) {
				ReadBook book = (ReadBook) data.getSerializableExtra("Book");
				inputBar.addBook(book);
			}
		}
	}

	/**
	 * Requests pageSize posts at the current offset with the current filter and sort order. A
	 * failed request returns null and keeps the server's error message for the toast.
	 */
	class LoadPostsTask extends AsyncTask<Void, Void, Pagination<OfficialForumPost>> {
		private Dialog loadingDialog;
		private String errorMessage;

		@Override
		protected Pagination<OfficialForumPost> doInBackground(Void... params) {
			Pagination<OfficialForumPost> result = null;
			try {
				result = HttpRequestManager.getInstance().getThreadPosts(floorFilter, sortOrder, threadId, offset, pageSize);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new Dialog(ThreadDetailActivity.this, R.style.progress_dialog);
				loadingDialog.setContentView(R.layout.dialog_common_loading);
				loadingDialog.setCancelable(true);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView txt = (TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg);
				txt.setText("正在加载...");
			}
			// activityDestroyed is inherited state; the dialog is built either way but only shown
			// on a live activity.
			if (!activityDestroyed) {
				loadingDialog.show();
			}
		}

		@Override
		protected void onPostExecute(Pagination<OfficialForumPost> result) {
			if (activityDestroyed)
				return;
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			refreshListView.onRefreshComplete();
			// An offset of 0 from the server means a fresh first page, which replaces the list;
			// any other offset appends. The list ad is requested before appending, at the current
			// count. For example, with 10 rows the ad targets index 12.
			if (result != null) {
				List<OfficialForumPost> list = result.getDataset();
				if (result.getOffset() == 0) {
					adapter.setPosts(list);
				} else {
					if(list!=null && list.size()>3){
						ThreadDetailActivity.this.loadListAd(adapter.getCount());
					}
					adapter.appendPosts(list);
				}
				// The server's offset and count become the paging state, so the next pull-up
				// advances by what was actually returned rather than by pageSize.
				offset = result.getOffset();
				pageCount = result.getCount();
				hasMore = result.isHasMore();
				refreshListView.setMode(result.isHasMore()?Mode.BOTH:Mode.PULL_FROM_START);
			} else {
				// The failed page is requested again on the next pull-up.
				offset = offset - pageCount;
				ToastUtil.show(ThreadDetailActivity.this,errorMessage);
			}
		}
	}

	/**
	 * Loads the thread and its first page. On the first run in the process it also fills the
	 * static complaint reason lists that ComplaintDialog uses. A failure in any of these calls
	 * makes the whole result null.
	 */
	class LoadThreadTask extends
			AsyncTask<Void, Void, ForumThreadIndexData> {
		private Dialog loadingDialog;
		private String errorMessage;

		@Override
		protected ForumThreadIndexData doInBackground(Void... params) {
			ForumThreadIndexData indexData = null;
			try {
				indexData = HttpRequestManager.getInstance().getThreadIndex(floorFilter, sortOrder,
						threadId);
				if (ComplaintDialog.threadReasons == null) {
					ComplaintDialog.threadReasons = ComplaintJAO.getInstance().getReasons(ReasonType.forum_thread);
				}
				if(ComplaintDialog.postReasons==null){
					ComplaintDialog.postReasons = ComplaintJAO.getInstance().getReasons(ReasonType.forum_post);
				}
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				e.printStackTrace();
				indexData = null;
			}
			return indexData;
		}

		@Override
		protected void onPreExecute() {
			if (activityDestroyed)
				return;
			if (loadingDialog == null) {
				loadingDialog = new Dialog(ThreadDetailActivity.this,R.style.progress_dialog);
				loadingDialog.setContentView(R.layout.dialog_common_loading);
				loadingDialog.setCancelable(true);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView txt = (TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg);
				txt.setText("正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(ForumThreadIndexData result) {
			// The dialog is left alone once the activity is destroyed.
			if (loadingDialog != null && loadingDialog.isShowing() && !isActivityDestroyed()) {
				loadingDialog.dismiss();
			}
			refreshListView.onRefreshComplete();
			// Any full load removes the anchored-mode footer, since the whole thread is now shown.
			listView.removeFooterView(footerView);
			if (result != null) {
				showThreadData(result);
				if(result.getPosts()!=null){
					offset = result.getPosts().getOffset();
					pageCount = result.getPosts().getCount();
					hasMore = result.getPosts().isHasMore();
					refreshListView.setMode(result.getPosts().isHasMore()?Mode.BOTH:Mode.PULL_FROM_START);
					// The detail ad is requested on every successful load with posts. The list ad
					// at position 0, placed at index 2, is requested only when the first page has
					// at least four posts.
					if(AdSwitch.isAdEnabled()){
						loadDetailAd();
						if(result.getPosts().dataset!=null
								&& result.getPosts().dataset.size()>=4){
							ThreadDetailActivity.this.loadListAd(0);
						}
					}
				}else{
					// Without a post page, paging goes back to its defaults and pull-up is turned
					// off.
					offset = 0;
					pageCount = pageSize;
					hasMore = false;
					refreshListView.setMode(Mode.PULL_FROM_START);
				}
			}else{
				ToastUtil.show(ThreadDetailActivity.this, errorMessage);
			}
		}
	}

	@Override
	protected void applyReaderStyle(ActivityInjector injector) {
	}

	/** 刷新帖子内容 **/
	private void reloadThreadDetail() {
		// Resetting here means a failed reload still leaves paging at the start. A successful load
		// then replaces both values with the server's figures.
		offset = 0;
		pageCount = pageSize;
		new LoadThreadTask().execute();
	}

	/** 加载下一页评论 **/
	private void loadNextPage() {
		new LoadPostsTask().execute();
	}

	/**
	 * Only reachable from the menu, which has already created reverseOrderView. Every toggle
	 * reloads from the first page.
	 */
	private void toggleSortOrder() {
		if ("default".equals(sortOrder)) {
			sortOrder = "reverse";
			reverseOrderView.setTextColor(getResources().getColor(
					R.color.tab_text_checked));
		} else {
			sortOrder = "default";
			reverseOrderView.setTextColor(getResources().getColor(
					R.color.tangyuan_text_black));
		}
		reloadThreadDetail();
	}

	/** 刷新帖子详情 **/
	private void toggleFilterAndReload() {
		toggleMasterFilter();
		reloadThreadDetail();
	}

	@Override
	public void onBackPressed() {
		finishWithResult(false);
		inputBar.saveDraft();
		super.onBackPressed();
	}

	/**
	 * The activity itself listens to both popup menu items. Reporting asks for login first and
	 * opens the complaint dialog only for a logged-in account.
	 */
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_assistant_reverse_order:
			dismissAssistantMenu();
			toggleSortOrder();
			break;
		case R.id.tv_assistant_report:
			dismissAssistantMenu();
			if (!AccountManager.getInstance().isLoggedIn()) {
				LoginDialogHelper.showLoginDialog(ThreadDetailActivity.this);
			} else {
				showComplaintDialog();
			}
			break;
		default:
			break;
		}
		
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Built once per screen with the static thread reasons and the thread id narrowed to int, then
	 * reused on later reports.
	 */
	private void showComplaintDialog() {
		if (complaintDialog == null) {
			complaintDialog = new ComplaintDialog(
					ThreadDetailActivity.this,
					ReasonType.forum_thread, ComplaintDialog.threadReasons, (int) threadId);
		}
		complaintDialog.showAtBottom(rootView);
	}
	
	/**
	 * The target row is stored as position + 2 in the proxy's extra info and read back when the ad
	 * arrives. Because more rows may exist by then, the index is clamped to the last row and never
	 * below 0. For example, position 5 gives 7, and with 5 rows it becomes 4. A placeholder post
	 * carrying the proxy's hash code is inserted into the adapter's own list next to the
	 * registered proxy.
	 */
	private void loadListAd(int position){
		if(!AdSwitch.isAdEnabled()){
			return;
		}
		String unitId = AdConfig.getChannel("location_post_detail_list");
		final ADProxy adProxy = ADProxyFactory.create("location_post_detail_list", unitId,
				AdConfig.getAppId("location_post_detail_list", unitId),
				AdConfig.getPositionId("location_post_detail_list", unitId));
		adProxy.setParentView((ViewGroup) getWindow().getDecorView());
		Map<String,String> map = new HashMap<String,String>();
		map.put("index", ""+(position+2));
		adProxy.getParamers().extrInfo = map;
		adProxy.setListener(new ADListenerAdapter(){
			@Override
			public void onADLoaded(ADData t) {
				super.onADLoaded(t);

				int index = Integer.parseInt(adProxy.getParamers().extrInfo.get("index"));
				if(index>=adapter.getCount()){
					index = adapter.getCount()-1;
					index = index<0 ? 0:index;
				}
				
				OfficialForumPost post = new OfficialForumPost();
				post.adHashCode = adProxy.hashCode();
				adapter.addListAd(adProxy);
				adapter.getPostList().add(index, post);
				ThreadDetailActivity.this.adapter.notifyDataSetChanged();
			}
			@Override
			public void onAdFailed(String string) {
				super.onAdFailed(string);
			}

			@Override
			public void onAdDismiss() {

			}
		});
		adProxy.loadAD(context, BaseApp.getApp());
	}
	
	/**
	 * Does not check AdSwitch itself; its only caller does. A loaded ad is handed to the adapter
	 * as the detail ad.
	 */
	private void loadDetailAd(){
		String unitId = AdConfig.getChannel("location_post_detail");
		final ADProxy adProxy = ADProxyFactory
				.create("location_post_detail", unitId,
						AdConfig.getAppId("location_post_detail", unitId),
						AdConfig.getPositionId("location_post_detail", unitId));
		adProxy.setParentView((ViewGroup) getWindow().getDecorView());

		adProxy.setListener(new ADListenerAdapter() {
			@Override
			public void onADLoaded(ADData t) {
				super.onADLoaded(t);
				adapter.setDetailAd(adProxy);
			}

			@Override
			public void onAdFailed(String string) {
				super.onAdFailed(string);
			}

			@Override
			public void onAdDismiss() {

			}
		});
		adProxy.loadAD(context, BaseApp.getApp());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closing the popup here also restores the window alpha through its dismiss listener.
		dismissAssistantMenu();
		
	}
	
	@Override
	public void onResume() {
		if(inputBar!=null){
			// The input hint is reset before the base class resumes.
			inputBar.setInputEditTextHint(null);
		}
		super.onResume();
	}

	/**
	 * Loads the thread around postId. On success it keeps pull-up disabled and leaves the paging
	 * fields as they are, so further posts come only through the footer's full reload. On failure
	 * it drops the footer.
	 */
	class LoadThreadIndexTask extends
			ContextAsyncTask<Long, Integer, ForumThreadIndexData> {
		private String errorMessage;

		public LoadThreadIndexTask(Context context) {
			super(context);
		}

		@Override
		protected ForumThreadIndexData doInBackground(Long... params) {
			ForumThreadIndexData indexData = null;
			try {
				indexData = HttpRequestManager.getInstance().getThreadIndexByPost(threadId,postId);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return indexData;
		}

		@Override
		protected void onPostExecute(ForumThreadIndexData indexData) {
			super.onPostExecute(indexData);
			refreshListView.onRefreshComplete();
			if (indexData != null) {
				showThreadData(indexData);
				refreshListView.setMode(Mode.PULL_FROM_START);
			}else{
				ToastUtil.show(ThreadDetailActivity.this, errorMessage);
				listView.removeFooterView(footerView);
			}
		}
	}

	@Override
	public String getScreenUrl() {
		return null;
	}

	/**
	 * Logged-out users get an empty property object. An empty thread title is reported as a fixed
	 * placeholder text.
	 */
	@Override
	public JSONObject getTrackProperties() throws JSONException {
		JSONObject properties = new JSONObject();
		if(AccountManager.getInstance().isLoggedIn()){
			properties.put("$title", "帖子详情");
			properties.put("$screen_name",
					ThreadDetailActivity.class.getSimpleName());
			properties.put("forumTitle", TextUtils.isEmpty(this.threadTitle)?"未知":this.threadTitle);
		}
		return properties;
	}


}
