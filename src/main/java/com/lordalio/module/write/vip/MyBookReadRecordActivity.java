/*
 * Shows a VIP author which users read one of their books, as a paged pull-to-refresh list of
 * avatar, name and visit time. onCreate reads the book id, requires a login, wires the views and
 * starts the first LoadReadRecordTask at offset 0. Each task fetches one page off the main thread.
 * In onPostExecute it writes offset and pageSize back into the activity, replaces or appends
 * adapter rows, and turns pull-up paging on or off. onResume refreshes the grade banner and the
 * tip that states how many records the current grade may see, and newIntent turns away accounts
 * that are not VIP writers.
 */
package com.lordalio.module.write.vip;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.vip.VipBookReadHistory;
import com.lordalio.content.bean.vip.VipItemId2Title;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.BookApiClient;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipGradeActivity;
import com.lordalio.module.user.vip.widget.VipTopGradeView;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class MyBookReadRecordActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	private PullToRefreshListView readRecordListView; 
	private VipTopGradeView upgradeGradeView;
	private ReadRecordAdapter adapter;
	private TextView tipText;
	private String userId;
	private String bookId;
	/**
	 * Offset of the page last loaded; reset to 0 by pull-down and overwritten from each successful
	 * result, so a pull-up asks for offset + pageSize.
	 */
	private int offset;
	/**
	 * Page size sent with each request; starts at 20 and after each load becomes the result's
	 * count, e.g. a result with offset 0 and count 20 makes the next pull-up ask for offset 20,
	 * size 20.
	 */
	private int pageSize = 20;
	
    /**
	 * 初始化界面控件
	 */
	private void initView() {
		titleBar.setTitle("谁阅读了我的作品");
		upgradeGradeView = (VipTopGradeView) findViewById(R.id.vip_top_grade_view);
		tipText = (TextView) findViewById(R.id.tv_book_read_record_upgrade_vip);
		
		readRecordListView = (PullToRefreshListView) findViewById(R.id.list_mybook_read_record);
		readRecordListView.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
		// Only the end (pull-up) loading layout gets these labels; the start layout keeps the
		// library defaults.
		readRecordListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		readRecordListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		readRecordListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		
		// The adapter starts with no data; rows arrive from the first LoadReadRecordTask.
		adapter = new ReadRecordAdapter(this, null);
		readRecordListView.setAdapter(adapter);
	}
	
	/**
	 * 设置动作监听器
	 */
	private void setActionListener() {
		readRecordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts paging from the first page at size 20, so a result at offset
				// 0 replaces every row instead of appending.
				offset = 0;
				pageSize = 20;
				new LoadReadRecordTask(MyBookReadRecordActivity.this, userId, bookId).execute(
					new Integer[] {offset, pageSize});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the page after the last one loaded; the offset in the result
				// then becomes the new base.
				new LoadReadRecordTask(MyBookReadRecordActivity.this, userId, bookId).execute(
					new Integer[] {offset + pageSize, pageSize});
			}
		});
		
		tipText.setOnClickListener(this);
		
		readRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are read back through the list's own adapter and cast to TagUser, whose id
				// opens that reader's home page.
				TagUser item = (TagUser) parent.getAdapter().getItem(position);
				FriendHomeActivity.actionStart(MyBookReadRecordActivity.this, item.getId() + "");
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int viewId = v.getId();
		// Only the tip text is registered with this listener, and it opens VipGradeActivity.
		if(viewId == R.id.tv_book_read_record_upgrade_vip) {
			VipGradeActivity.start(this, false);
		} 
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybook_read_record);
		// The book id comes from the extra that newIntent sets; it is read before the login check
		// but only used once logged in.
		bookId = getIntent().getStringExtra("extra_book_id");
		// Without a login there is no user id to query with, so the screen shows a toast and
		// closes before any view or task is set up.
		if(!AccountManager.getInstance().isLoggedIn()) {
			ToastUtil.show(this, "您尚未登录");
			finish();
			return;
		}
		userId = AccountManager.getInstance().getUserId() + "";
		
		initView();
		setActionListener();
 
		// The first load uses offset 0 and the default page size 20.
		new LoadReadRecordTask(MyBookReadRecordActivity.this, userId, bookId).execute(
			new Integer[] {offset, pageSize});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The grade banner is refreshed on every resume, not only on create.
		upgradeGradeView.updateGradeData(false, VipItemId2Title.ITEM_ID_1.getItem_id());
		if(AccountManager.getInstance().isLoggedIn()) {
			int grade = AccountManager.getInstance().getCurrentAccount().getVip_writer_info().getGrade();
			int size = 50;//default size
			// Maps the author's grade to the record cap shown in the tip: grades 0 and 1 give 100,
			// grades 2 to 5 give 100 per grade, and any other value gives 50.
			switch (grade) {
			case 0:
			case 1:
				size = 100;
				break;
			case 2:
				size = 200;
				break;
			case 3:
				size = 300;
				break;
			case 4:
				size = 400;
				break;
			case 5:
				size = 500;
				break;
			default:
				size = 50;
			}
			
			// Annual VIP doubles the cap, e.g. grade 3 with annual VIP shows 600.
			if(AccountManager.getInstance().getCurrentAccount().getVip_writer_info().isAnnualVip()) {
				size *= 2;
			}
			
			tipText.setText("最多显示" + size + "条最新数据，提升作者等级可显示更多条目");
		}
	}
		
	
	/**
	 * Builds the launch intent for a book. For an account that is not a VIP writer it instead
	 * shows a dialog leading to the membership page and returns null, so callers must check for
	 * null before starting it.
	 */
	public static Intent newIntent(final Context context, String bookId) {
		if(!AccountManager.getInstance().getCurrentAccount().getVip_writer_info().isVip()){
			ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
			builder.setMessage("成为会员可享受该特权呦");
			builder.setConfirmButton("开通会员", new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					MyVipActivityNew.actionStart(context);
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			});
			builder.create().show();
			return null;
		}
		Intent intent = new Intent(context, MyBookReadRecordActivity.class);
		intent.putExtra("extra_book_id", bookId);
		return intent;
	}

	/**
	 * Binds each VipBookReadHistory to a row with a circular avatar (guest image as placeholder),
	 * the reader's name and the visit time.
	 */
	class ReadRecordAdapter extends BaseListAdapter<VipBookReadHistory>{

		public ReadRecordAdapter(Context context, List<VipBookReadHistory> mDatas) {
			super(context, mDatas, R.layout.item_mybook_read_record);
		}

		@Override
		public void convert(ViewHolder holder, VipBookReadHistory item) {
			ImageLoadUtil.displayCircleImage((ImageView)holder.getView(R.id.iv_author_avator), item.getAvatar(),
						R.drawable.guest);
			
			AccountNameView authorNameView = (AccountNameView) holder.getView(R.id.tv_author_name);
			authorNameView.setUser(item);
			
			// visit_time must be a numeric string for DateFormatUtil.formatDateInSS; parseLong
			// throws NumberFormatException on anything else.
			holder.setText(R.id.tv_book_read_record, DateFormatUtil
					.formatDateInSS(Long.parseLong(item.getVisit_time()))+" 阅读了作品");
		}

		/**
		 * Replaces all rows with a fresh first page; a null list leaves the current rows as they
		 * are.
		 */
		@Override
		public void updateData(List<VipBookReadHistory> datas) {
			if(datas != null){
				mDatas.clear();
				mDatas.addAll(datas);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Fetches one page of read history, with params given as [offset, pageSize]; keeps its own
	 * copies of the user and book ids taken when it is created.
	 */
	class LoadReadRecordTask extends ContextAsyncTask<Integer, Integer, Pagination<VipBookReadHistory>> {
		
		private String userId;
		private String bookId;
		private String errorMessage;
		
		public LoadReadRecordTask(Context context, String userId, String bookId) {
			super(context);
			this.userId = userId;
			this.bookId = bookId;
		}

		@Override
		protected Pagination<VipBookReadHistory> doInBackground(Integer... params) {
			// Only ErrorMsgException is caught: its message is kept for onPostExecute, and the
			// null return marks the failure.
			try {
				return BookApiClient.getInstance().getBookReadHistory(userId, bookId, params[0], params[1]);
			}catch (ErrorMsgException e) {
				e.printStackTrace();
				this.errorMessage = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Pagination<VipBookReadHistory> result) {
			super.onPostExecute(result);
			// Ends the refresh spinner first so it stops on both success and failure.
			readRecordListView.onRefreshComplete();
			if(result != null) {
				offset = result.getOffset();
				pageSize = result.getCount();
				// Offset 0 means a first page, so rows are replaced; any later offset appends.
				if(offset == 0) {
					adapter.updateData(result.getDataset());
				} else {
					adapter.addData(result.getDataset());
				}
				// While more data exists both pull directions stay enabled; otherwise only
				// pull-down remains, so pull-up loading stops at the end of the list.
				readRecordListView.setMode(result.isHasMore()?PullToRefreshBase.Mode.BOTH:PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// On failure the kept error message from doInBackground is shown as a toast.
				ToastUtil.show(MyBookReadRecordActivity.this, this.errorMessage);
			}
		}
	}
}
