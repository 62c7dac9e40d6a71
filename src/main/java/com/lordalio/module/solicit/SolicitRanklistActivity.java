/*
 * Shows a paged list of contest entries: either the contest-wide ranking or one association's
 * entries, with a filter between all and nominated entries. onCreate reads the launch extras. If
 * no flow mode was passed (-1), it first fetches the contest portal to learn the flow mode and
 * then requests the first page; otherwise it requests the first page at once. Each page comes from
 * a background task chosen by fromWhere, and the task's onPostExecute writes the server's offset
 * and count back into the shared offset and pageCount fields. The next pull-up uses those fields
 * to ask for the following page, while pull-down and a new sort choice reset paging to offset 0
 * with 20 items.
 */
package com.lordalio.module.solicit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.solicit.EssaycontestPortal;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.content.net.request.EssaycontestApi;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.solicit.adapter.RanklistAdapter;
import com.lordalio.module.solicit.widget.SolicitBookHotSortPopWin;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;


/**
 * 得票榜
 */
public class SolicitRanklistActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	/**
	 * Any fromWhere other than FROM_ESSAYCONTEST loads the association list.
	 */
	public static int FROM_ESSAYCONTEST = 1;

	/**
	 * Only used in initView, where it makes the association name the title unless the rank type is
	 * the heat list.
	 */
	public static int FROM_ASSOCIATION = 2;

	private ImageButton backButton;

	private TextView titleView;

	private int fromWhere;

	private int essaycontestId;

	private int associationId;

	private String associationName;

	private ImageView sortSelectView;

	private SolicitBookHotSortPopWin sortPopWin;

	private SolicitBookHotSortPopWin.SolicitSortType sortType = SolicitBookHotSortPopWin.SolicitSortType.SelectAll;

	private PullToRefreshListView listView;

	private RanklistAdapter adapter;

	/**
	 * Offset of the last page the server returned; written by the list tasks and reset to 0 by
	 * pull-down and sort changes.
	 */
	private int offset;

	private int defaultPageSize = 20;

	/**
	 * Size of the last returned page, taken from the response; the next pull-up starts at offset
	 * plus this, e.g. offset 20 with count 20 asks from 40.
	 */
	private int pageCount = defaultPageSize;

	private String rankType; //redu为热度榜

	private int flowMode; //活动大流程id

	private int currentStage; //当前所在的小流程阶段

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicit_ranklist);
		// start() never sets this extra, so when launched through it the type is the "renqi"
		// default below unless the flow mode is 3.
		rankType = getIntent().getStringExtra("rankType");
		if (TextUtils.isEmpty(rankType)) {
			rankType = "renqi";
		}
		essaycontestId = getIntent().getIntExtra("essaycontestId", 0);
		associationId = getIntent().getIntExtra("associationId", 0);
		associationName = getIntent().getStringExtra("associationName");
		fromWhere = getIntent().getIntExtra("fromWhere", FROM_ESSAYCONTEST);
		// -1 marks the flow mode as unknown and triggers the portal request below; the stage
		// defaults to 3 when absent.
		flowMode = getIntent().getIntExtra("essaycontestFlowMode", -1);
		currentStage = getIntent().getIntExtra("currentEssaySolicitStage", 3);
		// Flow mode 3 forces the heat ranking whatever rank type was passed; this runs before
		// initView so the title reflects it.
		if (flowMode == 3) {
			rankType = "redu";
		}
		initView();
		setActionListener();
		//如果流程不等于-1，即读取portal成功过了不需要再加载了，否则先加载porta，再加载列表，主要是为了确定活动流程。。。。
		if (flowMode == -1) {
			// The portal task sets flowMode, reruns updateSortType and only then requests the
			// first page, so the list request waits for the flow mode.
			new PortalLoadTask(mContext).execute(essaycontestId);
		} else {
			fetchInitialPage();
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		backButton = (ImageButton) findViewById(R.id.btnBack);
		titleView = (TextView) findViewById(R.id.tv_title);
		if (rankType.equals("redu")) {
			titleView.setText("热度榜");
		} else if (fromWhere == FROM_ASSOCIATION) {
			titleView.setText("" + associationName);
		}
		sortSelectView = (ImageView) findViewById(R.id.iv_solicit_ranklist_popwin_select);
		// Needs sortSelectView found on the line above, since it sets that view's visibility and
		// icon; with flowMode still -1 the choice falls through to the stage checks.
		updateSortType();
		listView = (PullToRefreshListView) findViewById(R.id.list_solicit_ranklist);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
		// Starts with no data; the first task result fills it through setData.
		adapter = new RanklistAdapter(this, null, essaycontestId);
		listView.setAdapter(adapter);
	}

	/**
	 * 设置事件监听
	 */
	private void setActionListener() {
		backButton.setOnClickListener(this);
		sortSelectView.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at the first page with the default size, so its result has
				// offset 0 and replaces the adapter data.
				offset = 0;
				pageCount = defaultPageSize;
				fetchPage(offset);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page right after the last returned one, using the offset and count
				// the server sent back.
				fetchPage(offset + pageCount);
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void fetchPage(int start) {
		// Each task captures the current sortType and ids when built, so a later change does not
		// alter a request already running.
		if (fromWhere == FROM_ESSAYCONTEST) {
			new RankListTask(this, sortType, essaycontestId, rankType).execute(start, pageCount);
		} else {
			new AssociationListTask(this, sortType, essaycontestId, associationId).execute(start, pageCount);
		}

	}

	/**
	 * 加载portal
	 *
	 */
	class PortalLoadTask extends ContextAsyncTask<Integer, Integer, EssaycontestPortal> {

		public PortalLoadTask(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(EssaycontestPortal result) {
			super.onPostExecute(result);
			// A failed portal request stops here, so no list page is requested.
			if (result == null) {
				return;
			}
			//更新流程
			flowMode = result.getEssaycontest().getFlowMode();
			// Rerun now that the real flow mode is known, since onCreate ran it with -1; it must
			// come before the fetch so the request uses the new sortType.
			updateSortType();
			fetchInitialPage();
		}

		@Override
		protected EssaycontestPortal doInBackground(Integer... params) {
			EssaycontestPortal portal = null;
			try {
				// On ErrorMsgException the portal stays null and the exception's message is kept
				// in errorMsg.
				portal = EssaycontestApi.getInstance().getEssaycontestPortal(params[0]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return portal;
		}

	}

	/**
	 * 加载评选列表，拿参赛书籍
	 *
	 */
	class RankListTask extends ContextAsyncTask<Integer, Integer, Pagination<EssaycontestBookTag>> {

		private String errorMsg;

		private SolicitBookHotSortPopWin.SolicitSortType sortType;

		private String rankType;

		private int essaycontestId;

		public RankListTask(Context context, SolicitBookHotSortPopWin.SolicitSortType sortType, int essaycontestId, String rankType) {
			super(context);
			this.rankType = rankType;
			this.sortType = sortType;
			this.essaycontestId = essaycontestId;
		}

		@Override
		protected Pagination<EssaycontestBookTag> doInBackground(Integer... params) {
			Pagination<EssaycontestBookTag> page = null;
			try {
				// params[0] is the start offset and params[1] the page size, in the order
				// fetchPage and fetchInitialPage pass them.
				page = EssaycontestApi.getInstance().getRankList(essaycontestId, sortType.getValue(), params[0],
						params[1], rankType);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return page;
		}

		@Override
		protected void onPostExecute(Pagination<EssaycontestBookTag> result) {
			super.onPostExecute(result);
			listView.onRefreshComplete();
			if (result != null) {
				// The server's offset and count replace the local ones, so paging follows what was
				// actually returned.
				offset = result.getOffset();
				pageCount = result.getCount();
				// Offset 0 means a first page (initial load, pull-down or new sort), which
				// replaces the list; any other offset appends.
				if (offset == 0) {
					adapter.setData(result.getDataset());
				} else {
					adapter.addData(result.getDataset());
				}
				//判断mode根据是否还有下一页
				listView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// A null result means the request threw, and its stored message is shown.
				ToastUtil.show(SolicitRanklistActivity.this, errorMsg);
			}
		}

	}

	/**
	 * Same paging and result handling as RankListTask, but requests one association's entries
	 * within the contest.
	 */
	class AssociationListTask extends ContextAsyncTask<Integer, Integer, Pagination<EssaycontestBookTag>> {

		private String errorMsg;

		private SolicitBookHotSortPopWin.SolicitSortType sortType;

		private int associationId;

		private int essaycontestId;

		public AssociationListTask(Context context, SolicitBookHotSortPopWin.SolicitSortType sortType, int essaycontestId, int associationId) {
			super(context);
			this.sortType = sortType;
			this.associationId = associationId;
			this.essaycontestId = essaycontestId;
		}

		@Override
		protected Pagination<EssaycontestBookTag> doInBackground(Integer... params) {
			Pagination<EssaycontestBookTag> page = null;
			try {
				// Passes the association id before the sort value and paging arguments; no rank
				// type is sent.
				page = EssaycontestApi.getInstance().getAssociationRankList(essaycontestId, associationId,
						sortType.getValue(), params[0], params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return page;
		}

		@Override
		protected void onPostExecute(Pagination<EssaycontestBookTag> result) {
			super.onPostExecute(result);
			listView.onRefreshComplete();
			if (result != null) {
				offset = result.getOffset();
				pageCount = result.getCount();
				if (offset == 0) {
					adapter.setData(result.getDataset());
				} else {
					adapter.addData(result.getDataset());
				}
				//判断mode根据是否还有下一页
				listView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				ToastUtil.show(SolicitRanklistActivity.this, errorMsg);
			}

		}
	}

	/**
	 * 第一次加载第一页
	 */
	private void fetchInitialPage() {
		// Uses the current offset and pageCount, which are still 0 and 20 when reached from
		// onCreate or after the portal loads.
		if (fromWhere == FROM_ESSAYCONTEST) {
			new RankListTask(this, sortType, essaycontestId, rankType).execute(offset, pageCount);
		} else {
			new AssociationListTask(this, sortType, essaycontestId, associationId).execute(offset, pageCount);
		}
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				this.onBackPressed();
				break;
			case R.id.iv_solicit_ranklist_popwin_select:
				showSortPopWin();
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 显示排序弹出窗口
	 */
	private void showSortPopWin() {
		if (sortPopWin == null) {
			// Built once with the sort type current at first open; later opens reuse it.
			sortPopWin = new SolicitBookHotSortPopWin(this, sortType);
		}
		// The listener is replaced on every open.
		sortPopWin.setOnSortTypeSelectedListener(new SolicitBookHotSortPopWin.OnSortTypeSelectedListener() {

			@Override
			public void onSortTypeSelected(SolicitBookHotSortPopWin.SolicitSortType sortType) {
				// The chosen type replaces the field that the next fetch passes to its task.
				SolicitRanklistActivity.this.sortType = sortType;
				sortSelectView.setImageResource(sortType == SolicitBookHotSortPopWin.SolicitSortType.SelectNominated
						? R.drawable.icon_solicit_select_nominated : R.drawable.icon_solicit_select_all);
				dismissSortPopWin();
				// A new filter restarts paging from the first page, so its result replaces the
				// list.
				offset = 0;
				pageCount = defaultPageSize;
				fetchPage(offset);
			}
		});
		// The x offset puts the popup near the right edge: on a 1080-pixel-wide screen it is 864
		// pixels minus 8dp converted to pixels.
		sortPopWin.showAsDropDown(findViewById(R.id.layout_solicit_ranklist_title),
				(DisplayUtil.getScreenSize(this)[0] * 4 / 5) - DisplayUtil.dip2px(this, 8), 0);
	}

	/**
	 * 更新类型
	 */
	private void updateSortType() {
		// Flow modes 1 and 3, and a finished stage 5, force the all filter and hide the selector;
		// otherwise stages of 3 or more pick nominated and lower stages pick all. Example: flow
		// mode 2 at stage 4 gives nominated.
		if (flowMode == 3 || flowMode == 1) {
			sortType = SolicitBookHotSortPopWin.SolicitSortType.SelectAll;
			sortSelectView.setVisibility(View.GONE);
		} else {
			if (currentStage == 5) { //结束之后不显示入围
				sortType = SolicitBookHotSortPopWin.SolicitSortType.SelectAll;
				sortSelectView.setVisibility(View.GONE);
			} else {
				if (currentStage >= 3) { //阶段不低于3时，显示为入围
					sortType = SolicitBookHotSortPopWin.SolicitSortType.SelectNominated;
				} else {
					sortType = SolicitBookHotSortPopWin.SolicitSortType.SelectAll;
				}
			}
		}
		// The icon follows whichever type the branches above chose.
		switch (sortType) {
			case SelectNominated:
				sortSelectView.setImageResource(R.drawable.icon_solicit_select_nominated);
				break;
			case SelectAll:
				sortSelectView.setImageResource(R.drawable.icon_solicit_select_all);
				break;
		}
	}

	/**
	 * 关闭排序弹出窗口
	 */
	private void dismissSortPopWin() {
		// Guarded so it can be called when the popup was never built or is already closed.
		if (sortPopWin != null && sortPopWin.isShowing()) {
			sortPopWin.dismiss();
		}
	}

	/**
	 * 启动方法
	 *
	 * @param fromWhere      来自哪里， 社团和活动
	 */
	public static void start(Context context, int fromWhere, int essaycontestId, int associationId,
	                         String associationName, int flowMode, int currentStage) {
		// Passes the flow mode and stage under the keys onCreate reads; no rank type extra is set.
		Intent intent = new Intent(context, SolicitRanklistActivity.class);
		intent.putExtra("essaycontestId", essaycontestId);
		intent.putExtra("associationId", associationId);
		intent.putExtra("associationName", associationName);
		intent.putExtra("fromWhere", fromWhere);
		intent.putExtra("essaycontestFlowMode", flowMode);
		intent.putExtra("currentEssaySolicitStage", currentStage);
		context.startActivity(intent);
	}

}
