/*
 * Shows today's guardian list for a book, with paging by pull-to-refresh. Each resume and each
 * pull-down refetches from the first page, and a pull-up requests the next one. All loads go
 * through GuardTodayTask, which calls the server off the UI thread and then updates the header
 * text, the quit and explanation buttons, the paging mode and the list. offset and pageCount are
 * shared between the pull handlers, onResume and the task, and each response overwrites them. The
 * buttons open the join screen, the quit-or-continue screen with the latest remaining days and
 * seconds, or the explanation link.
 */
package com.lordalio.module.guard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.guard.GuardBookToday;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.GuardApiRequest;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.guard.adapter.GuardListAdapter;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;


/**
 * 今日守护Activity页
 */
public class TodaysGuardActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	/**
	 * Only the book id is passed; everything else is loaded from the database and the server.
	 */
	public static void actionStart(Context context, String bookId) {
		Intent intent = new Intent(context, TodaysGuardActivity.class);
		intent.putExtra("extra_book_id", bookId);
		context.startActivity(intent);
	} 
	
	private ImageButton backButton;//返回按钮
	private TextView explainView;//说明
	private PullToRefreshScrollView scrollView;//ScrollView包含的今日守护头信息及list列表信息
	private TextView headView;//今日守护头信息
	private CircleImageView authorAvatarView;//作者头像
	private ImageView joinView;//今日守护，加入守护
	private WrapContentListView guardListView;//今日守护列表
	private GuardListAdapter guardAdapter;//守护者列表适配器
	private String bookId;
	private String authorAvatar;//作者头像
	private String target;//说明链接
	/**
	 * Both stay 0 until a response arrives, and both are passed on to QuitOrContinueGuardActivity.
	 */
	private int surplusGuardDays;
	private int quitRemainderSeconds;
	
	/**
	 * Offset and page size of the last page the server returned, or the reset values before a
	 * first-page load.
	 */
	private int offset = 0;
	private int pageCount = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todays_guard);
		//获取参数
		bookId = getIntent().getStringExtra("extra_book_id");
		// The local record is used only for the author avatar; with no record, the placeholder
		// image is shown.
		ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
		//获取作者头像
		if(book != null){
			authorAvatar = book.getAuthor().getAvatar();
		}
		
		initView();
		setActionListener();
	}
	private void initView(){
		backButton = (ImageButton) findViewById(R.id.btn_back);
		explainView = (TextView) findViewById(R.id.tv_todays_guard_explain);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_todays_guard);
		//设置上拉加载文字
		scrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		scrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		scrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		headView = (TextView) findViewById(R.id.tv_todays_guard_head);
		authorAvatarView = (CircleImageView) findViewById(R.id.iv_todays_guard_author);
		ImageLoadUtil.displayImage(authorAvatarView, authorAvatar, R.drawable.guest);
		joinView = (ImageView) findViewById(R.id.iv_todays_guard_join);
		guardListView = (WrapContentListView) findViewById(R.id.list_todays_guards);
		guardListView.requestFocus();

		//设置空数据(占满可显示屏幕)
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.layout_empty_view).getLayoutParams();
		// Screen height minus 168 dp in pixels, so the empty view fills what remains below the
		// header. For example, a 1920 px screen at 3 px per dp gives 1920 − 504 = 1416 px.
		params.height = DisplayUtil.getScreenSize(this)[1] - DisplayUtil.dip2px(this, 168);
		guardListView.setEmptyView(findViewById(R.id.layout_empty_view));

		guardAdapter = new GuardListAdapter(TodaysGuardActivity.this);
		guardListView.setAdapter(guardAdapter);

	}
	private void setActionListener() {
		findView(R.id.tv_todays_guard_quit).setOnClickListener(this);//退出守护按钮
		backButton.setOnClickListener(this);//返回按钮
		explainView.setOnClickListener(this);//说明
		joinView.setOnClickListener(this);//加入守护
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉回复到最原始状态
				pageCount = 20;//每页数量重设为20
				offset = 0;//偏移量归零
				new GuardTodayTask(TodaysGuardActivity.this, bookId).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {//上拉加载更多
				// Asks for the page after the one the server last returned; offset moves only when
				// that page arrives. Example: offset 0 with count 20 requests from 20.
				new GuardTodayTask(TodaysGuardActivity.this, bookId).execute(offset + pageCount);//偏移量加上每页数量
			}
		});
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();//返回
			break;
		case R.id.iv_todays_guard_join:
			BecomeGuardActivity.start(this, bookId);
			break;
		case R.id.tv_todays_guard_quit:
			// Passes the values from the latest response; before any response, both are 0.
			QuitOrContinueGuardActivity.launch(this, bookId, surplusGuardDays, quitRemainderSeconds);
			break;
		case R.id.tv_todays_guard_explain://说明
			// target is set only when a response arrives, and the explanation view is hidden
			// whenever it is blank.
			LinkRouter.open(this, target);
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	class GuardTodayTask extends ContextAsyncTask<Integer, Integer, GuardBookToday> {
		private String errorMsg;
		/**
		 * The task's own copy of the book id, given at creation.
		 */
		private String bookId;

		public GuardTodayTask(Context context, String bookId) {
			super(context);
			this.bookId = bookId;
		}

		@Override
		protected void onPostExecute(GuardBookToday book) {
			super.onPostExecute(book);
			// Ends the refresh spinner on both success and failure.
			scrollView.onRefreshComplete();
			if (book != null) {//根据内容设置退出守护按钮的隐藏
				quitRemainderSeconds = book.getQuit_remainder_seconds();
				surplusGuardDays = book.getSurplus_guard_days();
				headView.setText("今日已有" + book.getTotal() + "位读者开启了守护，想提前阅读"
						+ book.getGuardChapterCount() + "个章节，就加入我的守护队列吧！");
				// The quit button appears only while the server reports decision time left.
				if (book.getQuit_remainder_seconds() > 0) {
					findView(R.id.tv_todays_guard_quit).setVisibility(View.VISIBLE);
				} else {
					findView(R.id.tv_todays_guard_quit).setVisibility(View.GONE);
				}
				target = book.getTarget();//说明链接
				if(StringUtil.isBlank(target)){
					explainView.setVisibility(View.GONE);
				}else{
					explainView.setVisibility(View.VISIBLE);
				}
				
				Pagination pagination = book.getItems();
				// Taken from the response, not from the request, so the next pull-up asks for the
				// offset plus the count of the page just shown.
				offset = pagination.getOffset();//偏移量
				pageCount = pagination.getCount();//每页数量
				// Pull-up is enabled only while the server says more items exist; otherwise only
				// pull-down remains.
				scrollView.setMode((pagination.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START));
				// A first page replaces the list, so a refresh drops old rows; later pages are
				// appended.
				if (offset == 0) {//第一页
					guardAdapter.setItems(pagination.getDataset());//数据替换
				} else {
					guardAdapter.addItems(pagination.getDataset());//追加数据
				}
			} else {
				// A null result means the request failed, and errorMsg holds the server message.
				ToastUtil.show(TodaysGuardActivity.this, errorMsg);
			}
		}

		@Override
		protected GuardBookToday doInBackground(Integer... params) {
			GuardBookToday book = null;
			try {
				// A pull-up passes the offset it asks for; other loads read the outer offset and
				// pageCount at run time, so values set just before execute are used.
				book = GuardApiRequest.getInstance().getTodaysGuard(bookId, params.length > 0 ? params[0] : offset, pageCount);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return book;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, including the first show, from the first page.
		pageCount = 20;//每页数量重设为20
		offset = 0;//偏移量归零
		// Together with the reset above, this makes a return from the join or quit screen show
		// fresh counts, buttons and list.
		new GuardTodayTask(TodaysGuardActivity.this, bookId).execute();
	}
}
