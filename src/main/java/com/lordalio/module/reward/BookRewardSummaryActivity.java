/*
 * Shows a book's reward summary: the gifts it received, the top coin contributors and the pumpkin
 * guard ranking, or an empty layout when neither total is positive. onCreate reads the book id
 * from the BookId extra, binds views and listeners, then starts a SummaryLoadTask. The same task
 * runs again on pull-to-refresh and after a prop is chosen in the reward dialog. Each task fetches
 * a BookRewardsSummary off the UI thread and hands it to showSummary, which toggles section
 * visibility and fills the three adapters. The reward button's look comes from the locally stored
 * book, and its looping birthday animator is cancelled in onDestroy.
 */
package com.lordalio.module.reward;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.ad.DrawableIntEvaluator;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.ppkin.PumpkinContributor;
import com.lordalio.content.bean.reward.BookRewardsSummary;
import com.lordalio.content.bean.reward.Props;
import com.lordalio.content.bean.reward.RewardContributor;
import com.lordalio.content.bean.reward.RewardGift;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.ApiRequest2;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.reward.adapter.PumpkinGuardAdapter;
import com.lordalio.module.reward.adapter.RewardContributorAdapter;
import com.lordalio.module.reward.adapter.RewardGiftAdapter;
import com.lordalio.module.reward.dialog.RewardDialog;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentGridView;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BookRewardSummaryActivity extends AnalyticsSupportActivity implements View.OnClickListener{
	
	/**
	 * Read once in onCreate from the BookId extra, so it is null if the extra is missing; every
	 * load, database lookup and launched screen uses it.
	 */
	private String bookId;
	
	private View rootView;
	private ImageButton backButton;
	private TextView titleView;
	private PullToRefreshScrollView pullToRefreshScrollView;//下拉列表
	private View giftsTopView;
	private TextView moreGiftsView;
	private WrapContentGridView giftsGrid;//本书收到的打赏礼物列表
	private RewardGiftAdapter giftAdapter;
	private View contributorsTopView;
	private View contributorsLine;
	private TextView moreContributorsButton;
	private WrapContentListView contributorsList;//本书的打赏贡献榜列表
	private RewardContributorAdapter contributorAdapter;
	
	private WrapContentListView pumpkinList;//书的护书榜列表
	private TextView morePumpkinButton;
	private PumpkinGuardAdapter pumpkinAdapter;
	private TextView allCoinsView;
	private TextView allPumpkinView;//南瓜总数量
	private View scrollRootLayout;
	private View emptyLayout;//空布局
	private Button emptyRewardButton;
	private View pumpkinTopView;

	private ImageView rewardButton;//打赏按钮
	/**
	 * Created on the first reward click and reused afterwards, so its props listener is registered
	 * only once.
	 */
	private RewardDialog rewardDialog;
	/**
	 * Held only so onDestroy can cancel the looping animation; it stays null unless the author
	 * birthday branch ran.
	 */
	private ObjectAnimator birthdayAnimator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_book_reward_summary);
		
		// Must be set before initView, because updateRewardButton looks the book up by this id.
		this.bookId = getIntent().getStringExtra("BookId");

		this.initView();
		this.setActionListener();
		new SummaryLoadTask().execute(this.bookId);
	}
	
	/**
	 * Hides both the pull-to-refresh container and the scroll root. showSummary() makes both
	 * visible again.
	 */
	private void showEmptyView() {
		this.pullToRefreshScrollView.setVisibility(View.GONE);
		scrollRootLayout.setVisibility(View.GONE);
		this.emptyLayout.setVisibility(View.VISIBLE);
		
	}

	private void initView(){
		this.backButton = (ImageButton)this.findViewById(R.id.btn_common_title_bar_back);
		this.titleView = (TextView) this.findViewById(R.id.tv_common_title_bar_title);
		this.titleView.setText("打赏详细");
		this.rewardButton = (ImageView) this.findViewById(R.id.btn_reward);
		this.rootView = this.findViewById(R.id.reward_summary_root);
		this.pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
		this.pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		this.pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		this.pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));

		this.contributorsTopView = findView(R.id.top_view_book_reward_contributors);
		this.giftsTopView = findView(R.id.top_view_book_reward_gifts);
		this.pumpkinTopView = findView(R.id.top_view_book_pumpkin_contributors);
		this.contributorsLine = this.findViewById(R.id.line_book_reward_contributors);
		this.allCoinsView = (TextView) this.findViewById(R.id.tv_book_reward_contributors_all_coins);
		this.giftsGrid = (WrapContentGridView) findViewById(R.id.grid_book_reward_summary_top_gifts);
		this.moreGiftsView = (TextView) this.findViewById(R.id.tv_book_reward_more);
		this.giftAdapter = new RewardGiftAdapter(this);
		this.giftsGrid.setAdapter(giftAdapter);
		this.moreContributorsButton = (TextView) findViewById(R.id.btn_book_reward_summary_more_contributors);
		this.contributorsList = (WrapContentListView) findViewById(R.id.list_book_reward_summary_top_contributors);
		this.contributorAdapter = new RewardContributorAdapter(this);
		this.contributorsList.setAdapter(contributorAdapter);
		//护书榜
		this.morePumpkinButton = (TextView) findViewById(R.id.btn_book_pumpkin_more_contributors);
		this.pumpkinList = (WrapContentListView) findViewById(R.id.list_book_pumpkin_top_contributors);
		this.pumpkinAdapter = new PumpkinGuardAdapter(this);
		this.pumpkinList.setAdapter(pumpkinAdapter);
		this.allPumpkinView = (TextView) this.findViewById(R.id.tv_book_pumpkin_contributors_all_pumpkin);
		this.scrollRootLayout = findViewById(R.id.scroll_View_Root_Layout);
		this.emptyLayout = this.findViewById(R.id.layout_book_reward_empty);
		this.emptyRewardButton = (Button) this.findViewById(R.id.btn_book_reward_summary_empty_reward);

		// Runs during view setup, so the button shows its birthday animation or static icon before
		// the first load finishes; if the book is not in the local database, the layout's default
		// image is kept.
		updateRewardButton();
	}

	private void setActionListener(){
		this.backButton.setOnClickListener(this);
		// Only a pull down from the top triggers a refresh, and each refresh reloads the whole
		// summary for bookId.
		this.pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new SummaryLoadTask().execute(bookId);
			}
		});

		this.allCoinsView.setOnClickListener(this);
		this.contributorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem is cast without a type check, so the contributor adapter must hold
				// RewardContributor items; getUserInfo() is dereferenced without a null check.
				RewardContributor contributor = (RewardContributor) contributorAdapter.getItem(position);
				if(contributor != null){
					long contributorId = contributor.getUserInfo().getId();
					String name = contributor.getUserInfo().getNickName();
					Intent intent = new Intent(BookRewardSummaryActivity.this, BookRewardContributorGiftsActivity.class);
					intent.putExtra("BookId", bookId);
					intent.putExtra("ContributorId", contributorId);
					intent.putExtra("ContributorName", name);
					startActivity(intent);
				}
				// Tracked after the launch, and also when the item was null.
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
			
		});
		this.rewardButton.setOnClickListener(this);
		this.moreGiftsView.setOnClickListener(this);
		this.moreContributorsButton.setOnClickListener(this);
		this.emptyRewardButton.setOnClickListener(this);
		this.morePumpkinButton.setOnClickListener(this);

	}

	public void updateRewardButton() {
		ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
		if (book != null) {
			// A birthday author takes precedence over the red packet check; getAuthor() must not
			// return null here.
			if (book.getAuthor().isInBirthdayRange()) {
				startBirthdayAnimation();
			} else {
				// Without a birthday, the static icon depends on the red packet activity flag
				// stored in shared preferences.
				if (AppSharedPrefs.getInstance().hasRedPacketActivity()) {
					rewardButton.setBackgroundResource(R.drawable.icon_reward_red_packet);
				} else {
					rewardButton.setBackgroundResource(R.drawable.icon_reward_book_button);
				}

			}
		}

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Each listed branch either launches a screen or shows the dialog; ids not listed fall to
		// default and are only tracked.
		switch (v.getId()) {
		case R.id.btn_common_title_bar_back:
			this.onBackPressed();
			break;
		case R.id.btn_reward:
		case R.id.btn_book_reward_summary_empty_reward://打赏按钮
			//检查登录状态
			if(!AccountManager.getInstance().isLoggedIn()){
				Intent intent = new Intent(BookRewardSummaryActivity.this, AccountLoginActivity.class);
				this.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if(rewardDialog == null){
				// The book is read only when the dialog is first built and may be null if it is
				// not stored locally; it is passed to the dialog as is.
				ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
				rewardDialog = new RewardDialog(this, rootView, book, null);
				// Choosing a prop starts a fresh summary load, so the totals and rankings include
				// the new reward.
				rewardDialog.setOnPropsSelectedListener(new RewardDialog.PropsSelectListener() {
					@Override
					public void onPropsSelected(Props props) {
						//刷新
						new SummaryLoadTask().execute(bookId);
					}
				});
			}
			rewardDialog.show();
			break;
		case R.id.btn_book_reward_summary_more_contributors:
			Intent intent1 = new Intent(BookRewardSummaryActivity.this, BookRewardContributorRankActivity.class);
			intent1.putExtra("BookId", bookId);
			// The coin contributors button sends fromtype 0 and the pumpkin button below sends 1
			// to the same rank activity.
			intent1.putExtra("fromtype",0);
			startActivity(intent1);
			break;
		case R.id.btn_book_pumpkin_more_contributors:
			Intent intent = new Intent(BookRewardSummaryActivity.this, BookRewardContributorRankActivity.class);
			intent.putExtra("BookId", bookId);
			intent.putExtra("fromtype",1);
			startActivity(intent);
			break;
		case R.id.tv_book_reward_more:
			Intent moreGiftsIntent = new Intent(this, BookRewardReceivedGiftsActivity.class);
			moreGiftsIntent.putExtra("BookId", bookId);
			startActivity(moreGiftsIntent);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	 /**
	  * Loads the summary for the id passed to execute. A new instance is created for every load
	  * because an AsyncTask can run only once, so its dialog and error fields last for that one
	  * load.
	  */
	 class SummaryLoadTask extends AsyncTask<String, Integer, BookRewardsSummary>{

		private LoadingDialog loadingDialog;
		private String errorMessage;

		@Override
		protected void onPreExecute() {
			if(this.loadingDialog == null){
				this.loadingDialog = new LoadingDialog(BookRewardSummaryActivity.this);
				this.loadingDialog.setMessage("正在加载 ...");
			}
			// The dialog covers every load, including pull-to-refresh.
			this.loadingDialog.show();
		}
		
		@Override
		protected BookRewardsSummary doInBackground(String... params) {
			String bookId = params[0];
			BookRewardsSummary summary = null;
			try {
				// Only ErrorMsgException is caught; it leaves summary null and keeps the message
				// for onPostExecute.
				summary = ApiRequest2.getInstance().getBookRewardsSummary(bookId);
			} catch (ErrorMsgException e) {
				this.errorMessage = e.getErrorMsg();
			}
			
			return summary;
		}
		
		@Override
		protected void onPostExecute(BookRewardsSummary result){
			if(this.loadingDialog != null && this.loadingDialog.isShowing()){
				this.loadingDialog.dismiss();
			}
			// Called on both success and failure, so the pull indicator always stops, even for
			// loads that no pull started.
			pullToRefreshScrollView.onRefreshComplete();
			if(result != null){
				showSummary(result);
			} else {
				// On failure the previously shown content stays in place; a toast appears only
				// when the message is not blank.
				if(StringUtil.isNotBlank(this.errorMessage)){
					ToastUtil.show(BookRewardSummaryActivity.this, this.errorMessage);
				}
			}
		}
	}

	 /**
	  * 生日活动动画
	  */
	 public void startBirthdayAnimation(){
		 // The ObjectAnimator drives setImageResource on the button, from birthday1 to birthday2
		 // in 800 ms. It restarts forever and is cancelled when the activity is destroyed.
		 ObjectAnimator animator = ObjectAnimator.ofObject(rewardButton,
				 "imageResource",
				 new DrawableIntEvaluator(),
				 R.drawable.icon_reward_read_birthday1,
				 R.drawable.icon_reward_read_birthday2 );
		 animator.setDuration(800);
		 animator.setRepeatCount(ValueAnimator.INFINITE);
		 animator.setRepeatMode(ValueAnimator.RESTART);
		 animator.start();
		 birthdayAnimator = animator;
	 }

	 @Override
	 protected void onDestroy() {
		 // Cancel before super, because an infinite animator would otherwise keep setting images
		 // on the button after the activity is gone.
		 if (birthdayAnimator != null) {
			 birthdayAnimator.cancel();
		 }
		 super.onDestroy();
	 }
	 
	 private void showSummary(BookRewardsSummary summary){
		 if(summary == null){
			 return;
		 }
		 long rewardGold = summary.getCoins();
		 long pumpkinNum = summary.getPumpkin();
		 // The empty state is shown only when both totals are zero or below; coins 0 with pumpkins
		 // 5 falls through to the else branch.
		 if(rewardGold <= 0 && pumpkinNum <= 0){
			 this.showEmptyView();
		 }else{
			 //排行榜标题
			 if(rewardGold == 0){
				 // With coins 0 and pumpkins 5, the gift grid, the contributor list, their headers
				 // and the divider are hidden, while the pumpkin section below stays visible.
				 giftsTopView.setVisibility(View.GONE);
				 contributorsTopView.setVisibility(View.GONE);
				 giftsGrid.setVisibility(View.GONE);
				 contributorsList.setVisibility(View.GONE);
				 contributorsLine.setVisibility(View.GONE);
			 }else {
				 giftsTopView.setVisibility(View.VISIBLE);
				 contributorsTopView.setVisibility(View.VISIBLE);
				 giftsGrid.setVisibility(View.VISIBLE);
				 contributorsList.setVisibility(View.VISIBLE);
				 contributorsLine.setVisibility(View.VISIBLE);
			 }
			if(pumpkinNum == 0){
				pumpkinTopView.setVisibility(View.GONE);
				pumpkinList.setVisibility(View.GONE);
			}else{
				pumpkinTopView.setVisibility(View.VISIBLE);
				pumpkinList.setVisibility(View.VISIBLE);
			}
			 // Reverses showEmptyView, since an earlier load may have shown the empty layout.
			 emptyLayout.setVisibility(View.GONE);
			 pullToRefreshScrollView.setVisibility(View.VISIBLE);
			 scrollRootLayout.setVisibility(View.VISIBLE);
			 // Both totals are wrapped in parentheses, with the unit after the formatted number.
			 allCoinsView.setText("("+StringUtil.formatNumberByGroup(rewardGold, 3)+"金币)");

			 allPumpkinView.setText("("+StringUtil.formatNumberByGroup(pumpkinNum, 3)+"个)");
			 List<RewardGift> topGifts = summary.getTopGifts();
			 // Adapters are refilled even when their section is hidden, so their lists always
			 // follow the latest summary.
			 giftAdapter.setGifts(topGifts);
			 List<RewardContributor> topContributors = summary.getTopContributors();
			 contributorAdapter.setContributors(topContributors);
			 //护书榜
			 List<PumpkinContributor> topPumpkinContributors = summary.getTopPumpkinContributors();
			 pumpkinAdapter.setContributors(topPumpkinContributors);
		 }
	 }
}
