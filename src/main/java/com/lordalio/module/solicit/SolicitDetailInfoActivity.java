/*
 * Shows one essay contest's detail screen and lets the signed-in user submit to it, leave it,
 * share it or open its ranking pages. onCreate takes the contest id and flow mode from the intent
 * and builds the views and list adapters. Each onResume, each pull-down and each successful quit
 * starts LoadPortalTask, whose result goes to showPortal. showPortal fills every section and
 * overwrites the shared fields (id, flow mode, stage, title, cover, link, canJoin, bookId) that
 * onClick and the join and quit tasks read later, so those actions use whatever the last
 * successful load returned.
 */
package com.lordalio.module.solicit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.analytics.ElementInfo;
import com.lordalio.content.bean.solicit.EssaycontestPortal;
import com.lordalio.content.bean.solicit.basic.EssaycontestAnnouncement;
import com.lordalio.content.bean.solicit.basic.EssaycontestAssociationTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestPrize;
import com.lordalio.content.bean.solicit.basic.EssaycontestPrizeman;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.net.request.EssaycontestApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.module.share.ShareDialog;
import com.lordalio.module.solicit.adapter.BookUpdateStateAdapter;
import com.lordalio.module.solicit.adapter.CampusRankAdapter;
import com.lordalio.module.solicit.adapter.PrizemanAdapter;
import com.lordalio.module.solicit.adapter.PrizemanStageAdapter;
import com.lordalio.module.solicit.adapter.RanklistAdapter;
import com.lordalio.module.solicit.widget.SolicitDetailAnnouncementView;
import com.lordalio.module.solicit.widget.SolicitShareInfo;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick, switching on view id, serves the submit button,
 * exit text, section headers and the title bar's right text; ScreenAutoTracker supplies page
 * properties to the Sensors Data SDK.
 */
public class SolicitDetailInfoActivity extends AnalyticsSupportActivity implements View.OnClickListener, ScreenAutoTracker {

	private PullToRefreshScrollView scrollView;
	private SolicitDetailAnnouncementView announcementView;
	private ImageView coverImage;
	private TextView titleText;
	private ImageView stageImage;
	private TextView ruleContentText;
	private TextView submitButton;
	private TextView exitText;
	private TextView bookNameText;
	private View exitLayout;

	private View ruleLayout;
	private View tougaoStageLayout;

	private View renqiLayout;
	private TextView renqiTitleText;
	private View submitHotLayout;
	private WrapContentListView submitHotList;
	private RanklistAdapter submitHotAdapter;

	private View associationLayout;

	private View campusRankLayout;
	private WrapContentListView campusRankList;
	private CampusRankAdapter campusRankAdapter;

	private View updateLayout;
	private View updateTrendLayout;
	private WrapContentListView updateTrendList;
	private BookUpdateStateAdapter updateTrendAdapter;

	private LinearLayout finishStageLayout;

	/**
	 * Starts as the intent extra, or 0 when that extra is missing, and is then replaced by the id
	 * in each loaded portal; every navigation call, task and reload uses the current value.
	 */
	private int essaycontestId;
	/**
	 * Defaults to 2 when the intent has no flow mode; showPortal overwrites it, and the renqi
	 * title and the stage-aware adapters depend on it.
	 */
	private int flowMode;
	/**
	 * Stays 0 until the first portal loads, so any adapter built before then receives stage 0.
	 */
	private int stage;
	/**
	 * Set only when the portal is contributable and the user's book has an author tag; otherwise
	 * it keeps its previous value (0 at first). QuitTask sends it to the server and also uses it
	 * for the local book lookup.
	 */
	private int bookId;
	/**
	 * False until a portal loads, so a submit tap before that goes through ContributeTask rather
	 * than opening the submit screen.
	 */
	private boolean canJoin;

	/**
	 * Built lazily on the first share tap and cleared by each portal load.
	 */
	private ShareDialog shareDialog;

	private String title;
	private String coverUrl;
	private String shareLink;

	private void initView() {
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_solicit_detail_info);
		// The (false, true) proxy covers only the end, pull-up, loading layouts, so these labels
		// leave the start layouts as they are.
		scrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		scrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		scrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));

		coverImage = (ImageView) findViewById(R.id.iv_solicit_detail_info_face);
		ViewUtil.setImageSize(this, coverImage, 1.0);
		announcementView = (SolicitDetailAnnouncementView) findViewById(R.id.view_solicit_announcement_switch);
		titleText = (TextView) findViewById(R.id.tv_solicit_detail_info_solicit_name);
		stageImage = (ImageView) findViewById(R.id.iv_solicit_rule_stage);
		ruleContentText = (TextView) findViewById(R.id.tv_solicit_rule_content);
		submitButton = (TextView) findViewById(R.id.tv_solicit_detail_info_goto_submit);
		exitLayout = findViewById(R.id.layout_solicit_detail_info_exit);
		bookNameText = (TextView) findViewById(R.id.tv_solicit_detail_info_bookname);
		exitText = (TextView) findViewById(R.id.tv_solicit_detail_info_exit);
		ruleLayout = findViewById(R.id.layout_solicit_detail_info_rule);

		tougaoStageLayout = findViewById(R.id.layout_solicit_tougao_stage);

		renqiLayout = findViewById(R.id.layout_solicit_detail_info_renqi);
		renqiTitleText = (TextView) findViewById(R.id.tv_solicit_detail_info_renqi_title);
		submitHotLayout = findViewById(R.id.layout_solicit_detail_info_submit_hot);
		submitHotList = (WrapContentListView) findViewById(R.id.list_solicit_detail_info_submit_hot);

		associationLayout = findViewById(R.id.layout_solicit_detail_info_association);

		campusRankLayout = findViewById(R.id.layout_solicit_detail_info_submit_campus_rank);
		campusRankList = (WrapContentListView) findViewById(R.id.list_solicit_detail_info_submit_campus);

		updateLayout = findViewById(R.id.layout_solicit_detail_info_update);
		updateTrendLayout = findViewById(R.id.layout_solicit_detail_info_submit_update_trend);
		updateTrendList = (WrapContentListView) findViewById(R.id.list_solicit_detail_info_submit_update_trend);

		finishStageLayout = (LinearLayout) findViewById(R.id.layout_solicit_finish_stage);

		// The adapters are built before any portal has loaded, so stage is still 0 and the id and
		// flow mode come only from the intent. showPortal pushes the loaded values in through
		// setEssaycontestId and by rebuilding the campus rank adapter.
		submitHotAdapter = new RanklistAdapter(this, null, essaycontestId);
		submitHotList.setAdapter(submitHotAdapter);
		submitHotList.setFocusable(false);

		campusRankAdapter = new CampusRankAdapter(this, null, flowMode, stage);
		campusRankList.setAdapter(campusRankAdapter);
		campusRankList.setFocusable(false);

		updateTrendAdapter = new BookUpdateStateAdapter(this, null);
		updateTrendList.setAdapter(updateTrendAdapter);
		updateTrendList.setFocusable(false);
	}

	/**
	 * Every clickable view here routes to this activity's onClick; the pull-down listener is set
	 * last so a reload can begin only after the views exist.
	 */
	private void setActionListener() {
		submitButton.setOnClickListener(this);
		exitLayout.setOnClickListener(this);
		exitText.setOnClickListener(this);

		submitHotLayout.setOnClickListener(this);
		campusRankLayout.setOnClickListener(this);
		updateTrendLayout.setOnClickListener(this);

		ruleLayout.setOnClickListener(this);

		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Reloads with the current id, which after the first load is the portal's own id
				// rather than the intent extra.
				new LoadPortalTask(SolicitDetailInfoActivity.this).execute(essaycontestId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});
	}

	/**
	 * Returns an empty object while the id is still 0, so no contest id or flow mode is reported
	 * for a page opened without one.
	 */
	@Override
	public JSONObject getTrackProperties() throws JSONException {
		JSONObject properties = new JSONObject();
		
		if (0 != essaycontestId) {
			properties.put("essaycontestId", essaycontestId);
			properties.put("essaycontestFlowMode", flowMode);
		}

		return properties;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicit_detail_info_submit_stage);
		titleBar.setTitle("征文详情");
		titleBar.setRightTextViewText("分享");
		titleBar.setRightTextViewTextSize(16);
		titleBar.setRightTextViewTextColor(R.color.tangyuan_main_orange);
		titleBar.setRightTextViewMargins(0, 0, 12, 0);
		titleBar.setRightTextViewOnClickListener(this);

		// These keys must match the ones written by start().
		essaycontestId = getIntent().getIntExtra("essaycontest_id", 0);
		flowMode = getIntent().getIntExtra("essaycontestFlowMode", 2);
		initView();
		setActionListener();
	}

	@Override
	public void onResume() {
		// The first load also happens here, right after onCreate, and it runs again whenever the
		// user returns, for example from the submit page, so the join state is refreshed.
		super.onResume();
		new LoadPortalTask(this).execute(essaycontestId);
	}

	/**
	 * Runs on the main thread with a non-null portal. The fields are assigned before the adapters
	 * and analytics events read them; moving those reads earlier would use the previous load's
	 * values.
	 */
	private void showPortal(EssaycontestPortal portal) {

		// Only the submit tap in onClick reads this, to choose between opening the submit screen
		// and calling the join API.
		canJoin = portal.isCanJoin();

		EssaycontestAnnouncement announcement = portal.getAnnouncement();
		// A single announcement is wrapped in a one-item list because the view takes a list; with
		// none, the view is hidden.
		if (null != announcement) {
			List<EssaycontestAnnouncement> data = new ArrayList<EssaycontestAnnouncement>();
			data.add(announcement);
			announcementView.setData(data);
			announcementView.setVisibility(View.VISIBLE);
		} else {
			announcementView.setVisibility(View.GONE);
		}

		EssaycontestBasic essaycontest = portal.getEssaycontest();

		title = essaycontest.getTitle();
		coverUrl = essaycontest.getCoverUrl();
		shareLink = portal.getShareLink();
		// Dropping the dialog makes the next share tap build a new one with this load's title,
		// cover and link.
		shareDialog = null;
		essaycontestId = essaycontest.getId();
		flowMode = essaycontest.getFlowMode();
		stage = essaycontest.getStage();

		// Rebuilt with the freshly loaded flow mode and stage because the adapter only takes them
		// in its constructor; the old adapter and its data are discarded.
		campusRankAdapter = new CampusRankAdapter(this, null, flowMode, stage);
		campusRankList.setAdapter(campusRankAdapter);

		ImageLoadUtil.displayImage(coverImage, essaycontest.getCoverUrl(), R.drawable.default_pic_612_260);
		titleText.setText(essaycontest.getTitle());
		// Stages 0 to 5 each map to an icon; any other value leaves the icon from the previous
		// load in place.
		switch (essaycontest.getStage()) {
		case 0:
			stageImage.setImageResource(R.drawable.icon_solicit_nostart_stage);
			break;
		case 1:
			stageImage.setImageResource(R.drawable.icon_solicit_tougao_stage);
			break;
		case 2:
			stageImage.setImageResource(R.drawable.icon_solicit_ruwei_stage);
			break;
		case 3:
			stageImage.setImageResource(R.drawable.icon_solicit_toupiao_stage);
			break;
		case 4:
			stageImage.setImageResource(R.drawable.icon_solicit_pingxuan_stage);
			break;
		case 5:
			stageImage.setImageResource(R.drawable.icon_solicit_finished_stage);
			break;
		default:
			break;
		}
		ruleContentText.setText(essaycontest.getSummary());

		// While the contest is contributable, a user with a book already entered sees the exit row
		// instead of the submit button; with no book entered the submit button is shown and its
		// exposure logged.
		if (portal.isContributable()) {
			EssaycontestBookTag myBook = portal.getMyBook();
			if (null != myBook) {
				submitButton.setVisibility(View.GONE);
				exitLayout.setVisibility(View.VISIBLE);
				if (myBook.getAuthorTag() != null) {
					bookNameText.setText("《" + myBook.getAuthorTag().getName() + "》已经参加该征文活动");

					// The author tag id arrives as a string and must be a decimal integer for
					// parseInt; this value is what the quit dialog sends.
					bookId = Integer.parseInt(myBook.getAuthorTag().getId());
				} else {
					bookNameText.setText("已经参加该征文活动");
				}
			} else {
				submitButton.setVisibility(View.VISIBLE);
				exitLayout.setVisibility(View.GONE);
				
				// One elementShow event is logged on every load that shows the submit button,
				// including each pull-down refresh and resume.
				ElementInfo elementInfoOne = new ElementInfo();
				elementInfoOne.pageId = SolicitDetailInfoActivity.class.getName();
				elementInfoOne.pageName = "征文详情";
				elementInfoOne.elementId = elementInfoOne.pageId + "button" + "马上投稿";
				elementInfoOne.elementPosition = "征文详情" + "马上投稿";
				elementInfoOne.elementName = "马上投稿";
				elementInfoOne.elementContent = "马上投稿";
				elementInfoOne.elementType = "button";
				elementInfoOne.pageDescription = this.title;
				AnalyticsManager.getInstance().trackWithObject("elementShow", elementInfoOne);
			}
		} else {
			// Outside contributable periods the submit button is hidden; an entered book is still
			// named, but the exit text is hidden so the user cannot quit.
			submitButton.setVisibility(View.GONE);

			EssaycontestBookTag myBook = portal.getMyBook();
			if (null != myBook) {
				exitLayout.setVisibility(View.VISIBLE);
				if (myBook.getAuthorTag() != null) {
					bookNameText.setText("《" + myBook.getAuthorTag().getName() + "》已经参加该征文活动");
				} else {
					bookNameText.setText("已经参加该征文活动");
				}
				exitText.setVisibility(View.GONE);
			} else {
				exitLayout.setVisibility(View.GONE);
			}
		}

		List<EssaycontestPrize> prizeList = portal.getPrizeList();
		// A null prize list means the ranking sections are shown; any non-null list, even an empty
		// one, switches to the prize section and hides the rankings.
		if (null == prizeList) {
			tougaoStageLayout.setVisibility(View.VISIBLE);
			finishStageLayout.setVisibility(View.GONE);

			List<EssaycontestBookTag> rankRenqi = portal.getRankRenqi();
			if (null != rankRenqi && rankRenqi.size() > 0) {
				renqiLayout.setVisibility(View.VISIBLE);
				// The title depends on flow mode and stage: flow mode 2 in stage 3 or 4 gives the
				// shortlisted renqi title, flow mode 3 gives the heat title, and every other
				// combination gives the plain renqi title.
				if (flowMode == 2 && (stage == 3 || stage == 4)) {
					renqiTitleText.setText("入围作品人气榜");
				} else {
					if (flowMode == 3) {
						renqiTitleText.setText("热度榜");
					} else {
						renqiTitleText.setText("人气榜");
					}
				}

				// The id is pushed into the existing adapter because it was built in initView with
				// the intent's id, which may have been 0.
				submitHotAdapter.setEssaycontestId(essaycontestId);
				submitHotAdapter.setData(rankRenqi);
				
				ElementInfo elementInfoOne = new ElementInfo();
				elementInfoOne.pageId = SolicitDetailInfoActivity.class.getName();
				elementInfoOne.pageName = "征文详情";
				// The element id and names are built from the title text just set, so each of the
				// three renqi titles is reported as a different element.
				elementInfoOne.elementId = elementInfoOne.pageId + "button" + renqiTitleText.getText() + "更多";
				elementInfoOne.elementPosition = "征文详情" + renqiTitleText.getText() + "更多";
				elementInfoOne.elementName = renqiTitleText.getText() + "更多";
				elementInfoOne.elementContent = renqiTitleText.getText() + "更多";
				elementInfoOne.elementType = "button";
				elementInfoOne.pageDescription = this.title;
				AnalyticsManager.getInstance().trackWithObject("elementShow", elementInfoOne);
			} else {
				renqiLayout.setVisibility(View.GONE);
			}

			List<EssaycontestAssociationTag> rankAssociation = portal.getRankAssociation();
			if (null != rankAssociation && rankAssociation.size() > 0) {
				associationLayout.setVisibility(View.VISIBLE);
				// Fills the adapter rebuilt above, so the rows use this load's flow mode and
				// stage.
				campusRankAdapter.setData(rankAssociation);
			} else {
				associationLayout.setVisibility(View.GONE);
			}

			List<EssaycontestBookTag> rankUpdatebook = portal.getRankUpdatebook();
			if (null != rankUpdatebook && rankUpdatebook.size() > 0) {
				updateLayout.setVisibility(View.VISIBLE);
				updateTrendAdapter.setData(rankUpdatebook);
				
				ElementInfo elementInfoOne = new ElementInfo();
				elementInfoOne.pageId = SolicitDetailInfoActivity.class.getName();
				elementInfoOne.pageName = "征文详情";
				elementInfoOne.elementId = elementInfoOne.pageId + "button" + "更多";
				elementInfoOne.elementPosition = "更新动态" + "更多";
				elementInfoOne.elementName = "更多";
				elementInfoOne.elementContent = "更多";
				elementInfoOne.elementType = "button";
				elementInfoOne.pageDescription = this.title;
				AnalyticsManager.getInstance().trackWithObject("elementShow", elementInfoOne);
			} else {
				updateLayout.setVisibility(View.GONE);
			}
		} else {
			tougaoStageLayout.setVisibility(View.GONE);
			if (prizeList.size() > 0) {
				finishStageLayout.setVisibility(View.VISIBLE);
			} else {
				finishStageLayout.setVisibility(View.GONE);
			}

			// Child 0 is kept and every view added by an earlier load is removed, so a reload does
			// not duplicate prizes; with 4 children, removeViews(1, 3) leaves only the first.
			if (finishStageLayout.getChildCount() > 1) {
				finishStageLayout.removeViews(1, finishStageLayout.getChildCount() - 1);
			}

			for (int i = 0; i < prizeList.size(); i++) {
				EssaycontestPrize prize = prizeList.get(i);
				// Each prize gets its own inflated row holding its name and a list of winners,
				// appended below the kept first child.
				View view = LayoutInflater.from(this).inflate(R.layout.view_solicit_detail_finish_item, finishStageLayout, false);
				TextView titleText = (TextView) view.findViewById(R.id.tv_solicit_prize_name);
				titleText.setText(prize.getName());
				ListView prizeListView = (WrapContentListView) view.findViewById(R.id.list_solicit_prize);
				prizeListView.setFocusable(false);

				List<EssaycontestPrizeman> prizemanList = prize.getPrizemanInfos();
				// Type 0 uses the plain winner adapter and type 1 the stage-aware one with the
				// current flow mode and stage; any other type leaves that row's list with no
				// adapter.
				if (prize.getPrizeType() == 0) {
					prizeListView.setAdapter(new PrizemanAdapter(this, prizemanList));
				} else if (prize.getPrizeType() == 1) {
					prizeListView.setAdapter(new PrizemanStageAdapter(this, prizemanList, flowMode, stage));
				}

				finishStageLayout.addView(view);
			}
		}

		// 友盟统计：征文详情页面统计
		HashMap<String, String> analyticsInfo = new HashMap<String, String>();
		analyticsInfo.put("征文ID", String.valueOf(essaycontestId));
		analyticsInfo.put("征文阶段", String.valueOf(stage));
		UmengEventTracker.onEvent(this, "solicit_detail_info_activity", analyticsInfo);
	}

	/**
	 * Entry point for other screens; the flow mode passed here is used only until the first portal
	 * load replaces it.
	 */
	public static void start(Context context, int essaycontestId, int flowMode) {
		Intent dIntent = new Intent(context, SolicitDetailInfoActivity.class);
		dIntent.putExtra("essaycontest_id", essaycontestId);
		dIntent.putExtra("essaycontestFlowMode", flowMode);
		context.startActivity(dIntent);
	}

	/**
	 * trackViewOnClick is called once at the end; the login branch returns early, so it calls it
	 * itself before returning.
	 */
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_solicit_detail_info_rule:
			SolicitRuleActivity.start(this, essaycontestId);
			break;
		case R.id.tv_solicit_detail_info_goto_submit:
			// A logged-out user gets the login dialog and no join or submit action runs.
			if (!AccountManager.getInstance().isLoggedIn()) {
				LoginDialogHelper.showLoginDialog(SolicitDetailInfoActivity.this);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// When canJoin is set the submit screen opens directly; otherwise the join API is
			// called and its returned message, or the error message, is shown as a toast.
			if (canJoin) {
				SolicitSubmitActivity.start(this, essaycontestId, title);
			} else {
				new ContributeTask(this, essaycontestId).execute();
			}

			ElementInfo elementInfoOne = new ElementInfo();
			elementInfoOne.pageId = SolicitDetailInfoActivity.class.getName();
			elementInfoOne.pageName = "征文详情";
			elementInfoOne.elementId = elementInfoOne.pageId + "button" + "马上投稿";
			elementInfoOne.elementPosition = "征文详情" + "马上投稿";
			elementInfoOne.elementName = "马上投稿";
			elementInfoOne.elementContent = "马上投稿";
			elementInfoOne.elementType = "button";
			elementInfoOne.pageDescription = this.title;
			AnalyticsManager.getInstance().trackWithObject("elementClick", elementInfoOne);

			break;
		case R.id.layout_solicit_detail_info_submit_hot:
			// The ranking screen receives the current flow mode and stage so it can label and
			// filter entries the same way this screen does.
			SolicitRanklistActivity.start(this, SolicitRanklistActivity.FROM_ESSAYCONTEST, essaycontestId, 0, null, flowMode, stage);

			ElementInfo elementInfo = new ElementInfo();
			elementInfo.pageId = SolicitDetailInfoActivity.class.getName();
			elementInfo.pageName = "征文详情";
			elementInfo.elementId = elementInfo.pageId + "button" + renqiTitleText.getText() + "更多";
			elementInfo.elementPosition = "征文详情" + renqiTitleText.getText() + "更多";
			elementInfo.elementName = renqiTitleText.getText() + "更多";
			elementInfo.elementContent = renqiTitleText.getText() + "更多";
			elementInfo.elementType = "button";
			elementInfo.pageDescription = this.title;
			AnalyticsManager.getInstance().trackWithObject("elementClick", elementInfo);
			break;
		case R.id.layout_solicit_detail_info_submit_campus_rank:
			SolicitCampusRanklistActivity.launch(this, essaycontestId, flowMode, stage);
			break;
		case R.id.layout_solicit_detail_info_submit_update_trend:
			ElementInfo elementInfoTwo = new ElementInfo();
			elementInfoTwo.pageId = SolicitDetailInfoActivity.class.getName();
			elementInfoTwo.pageName = "征文详情";
			elementInfoTwo.elementId = elementInfoTwo.pageId + "button" + "更多";
			elementInfoTwo.elementPosition = "更新动态" + "更多";
			elementInfoTwo.elementName = "更多";
			elementInfoTwo.elementContent = "更多";
			elementInfoTwo.elementType = "button";
			elementInfoTwo.pageDescription = this.title;
			AnalyticsManager.getInstance().trackWithObject("elementClick", elementInfoTwo);
			
			SolicitBookUpdateStateActivity.launch(this, essaycontestId);
			break;
		case R.id.tv_solicit_detail_info_exit:
			// Quitting needs confirmation; the id and bookId are read when the confirm button is
			// pressed, not when the dialog opens.
			ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
			builder.setMessage("确定退出征文么？");
			builder.setConfirmButton(null, new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					new QuitTask(SolicitDetailInfoActivity.this).execute(essaycontestId, bookId);
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			});
			builder.create().show();
			break;
		// The title bar's right text opens the share dialog.
		case R.id.tv_toolbar_right:
			// The dialog is created on the first tap after each portal load and then reused, so it
			// keeps the title, cover and link from the portal that had loaded at that moment.
			if (shareDialog == null) {
				shareDialog = new ShareDialog(this, new SolicitShareInfo(title, coverUrl, shareLink));
				shareDialog.setExtraOptionsVisible(false);
			}
			// Shown anchored to the root layout, at the bottom and centred horizontally.
			shareDialog.showAtLocation(findViewById(R.id.layout_solicit_detail_info_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Fetches the portal for the id in params[0] in the background and renders it on the main
	 * thread; an ErrorMsgException becomes a null result plus a stored message.
	 */
	class LoadPortalTask extends ContextAsyncTask<Integer, Integer, EssaycontestPortal> {

		private String errorMsg;

		public LoadPortalTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected void onPostExecute(EssaycontestPortal result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped whether or not the load succeeded, and the mode is
			// set so that only pulling down triggers a reload.
			scrollView.onRefreshComplete();
			scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if (result != null) {
				showPortal(result);
			} else {
				// On failure the screen keeps whatever the previous successful load showed.
				ToastUtil.show(SolicitDetailInfoActivity.this, errorMsg);
			}
		}

		@Override
		protected EssaycontestPortal doInBackground(Integer... params) {
			EssaycontestPortal result = null;
			try {
				result = EssaycontestApi.getInstance().getEssaycontestPortal(params[0]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return result;
		}
	}

	/**
	 * Calls the join API for the id captured in its constructor; execute() is called without
	 * arguments, so params are not read.
	 */
	class ContributeTask extends ContextAsyncTask<Integer, Integer, String> {

		private String errorMsg;
		private int essaycontestId;

		public ContributeTask(Context ctx, int essaycontestId) {
			super(ctx);
			this.essaycontestId = essaycontestId;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A non-null result is the server's message and is shown as is; a null result means
			// the call failed and the stored error message is shown instead.
			if (null != result) {
				ToastUtil.show(SolicitDetailInfoActivity.this, result);
			} else {
				ToastUtil.show(SolicitDetailInfoActivity.this, errorMsg);
			}
		}

		@Override
		protected String doInBackground(Integer... params) {
			String result = null;
			try {
				result = EssaycontestApi.getInstance().joinEssaycontest(essaycontestId);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return result;
		}
	}

	/**
	 * Expects params[0] to be the contest id and params[1] the book id. Success is judged only by
	 * errorMsg staying null, since the result is always null.
	 */
	class QuitTask extends ContextAsyncTask<Integer, Integer, Void> {

		private String errorMsg;

		public QuitTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (null != errorMsg) {
				ToastUtil.show(SolicitDetailInfoActivity.this, errorMsg);
			} else {
				// The local book is looked up by the activity's current bookId; when it exists, an
				// update of its name is queued and the task queue started.
				WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(bookId);
				if (book != null) {
					WriteQueueManager.getInstance().pushUpdateBook(book.getId(), "name", book.getName());
					TaskQueue.start();
				}
				ToastUtil.show(SolicitDetailInfoActivity.this, "退出成功");
				// Reloading switches the screen back to the submit button or to the remaining
				// sections now that the book has left the contest.
				new LoadPortalTask(SolicitDetailInfoActivity.this).execute(essaycontestId);
			}
		}

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				EssaycontestApi.getInstance().quitEssaycontest(params[0], params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
	}

	@Override
	public String getScreenUrl() {
		return null;
	}
}
