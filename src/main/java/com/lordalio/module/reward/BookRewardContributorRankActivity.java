/*
 * Shows a book's contributor ranking, either by coins (fromType 0) or by pumpkins (fromType 1),
 * with the current user's own rank above the list. onCreate reads the BookId and fromtype extras,
 * builds the views, wires the listeners and starts the first page fetch through RewardRankTask or
 * PumpkinRankTask. Each task shows a loading dialog and calls ApiRequest2 in the background. On
 * the UI thread it fills the user summary box, then replaces or appends list rows depending on the
 * returned page offset, and sets the shared offset field to where the next page starts. Pull-down
 * and a reward picked in RewardDialog both reload from offset 0, while pull-up continues from the
 * stored offset; pull-up is enabled only while the server reports more data.
 */
package com.lordalio.module.reward;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.ad.DrawableIntEvaluator;
import com.lordalio.ad.NumberFormatUtil;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.ppkin.PumpkinContributor;
import com.lordalio.content.bean.reward.Props;
import com.lordalio.content.bean.reward.PumpkinContributorRank;
import com.lordalio.content.bean.reward.RewardContributor;
import com.lordalio.content.bean.reward.RewardContributorRank;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.ApiRequest2;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.pumpkin.PumpkinRecivedHistoryActivity;
import com.lordalio.module.reward.adapter.PumpkinGuardAdapter;
import com.lordalio.module.reward.adapter.RewardContributorAdapter;
import com.lordalio.module.reward.dialog.RewardDialog;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Book reward contributor rank page. Shows the rank of the contributors
 * who rewarded this book with coins or pumpkins.
 *
 */
public class BookRewardContributorRankActivity extends AnalyticsSupportActivity {
    private ImageButton backButton;
    private ImageView rewardButton;
    private TextView titleView;
    private TextView explainView;
    private CircleImageView authorAvatar = null; // 头像
    private AccountNameView userNameView = null; // 昵称
    private TextView userSummaryView = null; // 个人打赏相关消息
    private FrameLayout accountInfoView = null; // 个人数据框视图
    private TextView moreButton; // 更多贡献者按钮
    private View rootView; // 根视图
    /**
     * Created on the first showRewardPopup call and reused after that, so its props listener is
     * registered once.
     */
    private RewardDialog rewardDialog;
    /**
     * Kept so onDestroy can cancel the infinitely repeating animation started by
     * startBirthdayAnimation.
     */
    private ObjectAnimator birthdayAnimator;

    private WrapContentListView listView;
    private PullToRefreshScrollView refreshView; // 下拉刷新控件
    private RewardContributorAdapter rewardAdapter;
    private PumpkinGuardAdapter pumpkinAdapter;

    private String bookId;
    private int fromType; // 0 金币贡献榜，1 南瓜贡献榜
    /**
     * Shared by the pull handlers and both tasks; after each successful load it holds the next
     * page start, e.g. 0 + 20 rows gives 20.
     */
    private int offset = 0; // paging parameter
    /**
     * Sent unchanged as the page size on every rank request.
     */
    private int pageSize = 20;

    /**
     * Binds views and configures them for the current fromType, so fromType and bookId must
     * already be read from the intent before this runs.
     */
    private void initView() {
        rootView = findViewById(R.id.reward_contributor_root);
        backButton  = (ImageButton) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_reward_contributors_title);
        explainView = (TextView) findViewById(R.id.tv_todays_guard_explain);
        // Any fromType other than 0 gets the pumpkin title, while the adapters below are created
        // only for 0 and 1.
        if(fromType == 0) {
            titleView.setText("金币贡献榜");
        }else {
            titleView.setText("南瓜贡献榜");
        }
        rewardButton = (ImageView) findViewById(R.id.btn_reward);
        // Runs after rewardButton is bound, because updateRewardButton changes its image or
        // background from the book's author data.
        updateRewardButton();

        listView = (WrapContentListView) findViewById(R.id.list_view_book_reward_contributors);
        authorAvatar = (CircleImageView) findViewById(R.id.iv_book_reward_contributors_author);
        userNameView = (AccountNameView) findViewById(R.id.tv_book_reward_contributors_user_name);
        userSummaryView = (TextView) findViewById(R.id.tv_book_reward_contributors_user_summary);
        accountInfoView = (FrameLayout) findViewById(R.id.book_reward_account_info_rootview);
        moreButton = (TextView) findViewById(R.id.btn_book_reward_summary_more_contributors);

        refreshView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
        // The (false, true) arguments select only the end loading layout, so these labels apply to
        // pull-up paging and the pull-down labels keep their defaults.
        refreshView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
        refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
        refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));

        // set empty view.
        View emptyView = getLayoutInflater().inflate(R.layout.view_common_empty, null);
        // Shown by the list whenever its adapter holds no rows.
        listView.setEmptyView(emptyView);

        if(fromType == 0) {
            rewardAdapter = new RewardContributorAdapter(this);
            rewardAdapter.setTop3Enabled(true);
            listView.setAdapter(rewardAdapter);
        }else if(fromType == 1) {
            pumpkinAdapter = new PumpkinGuardAdapter(this);
            pumpkinAdapter.setTop3Enabled(true);
            listView.setAdapter(pumpkinAdapter);
            // The pumpkin ranking hides the more-contributors button but keeps its space in the
            // layout.
            moreButton.setVisibility(View.INVISIBLE);
        }

        // The personal summary box appears only for a logged-in user; its contents are filled
        // later by the rank tasks.
        if(AccountManager.getInstance().isLoggedIn()) {
            accountInfoView.setVisibility(View.VISIBLE);
        }else {
            accountInfoView.setVisibility(View.GONE);
        }
    }

    private void setActionListener() {
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BookRewardContributorRankActivity.this.onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Both branches pass the same BookId extra; only the target screen depends on fromType.
        explainView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                if(fromType == 0) {
                    Intent intent = new Intent(BookRewardContributorRankActivity.this, BookRewardRecordListActivity.class);
                    intent.putExtra("BookId", bookId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BookRewardContributorRankActivity.this, PumpkinRecivedHistoryActivity.class);
                    intent.putExtra("BookId", bookId);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        accountInfoView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Matches the exact prompt text the rank tasks set when the user has given
                // nothing, so that literal must stay identical in all three places. If the user
                // has given a pumpkin count, this click only records the tracking event.
                if(userSummaryView.getText().equals("支持他，马上打赏")) { // show the reward popup.
                    showRewardPopup();
                }else { // show the current user's gifts to this book.
                    if (fromType == 0) {
                        // Opens the gift list for the logged-in user, using their account id and
                        // nickname as the contributor.
                        long contributorId = AccountManager.getInstance().getUserId();
                        String contributroName = (AccountManager.getInstance().getCurrentAccount()).getNickName();
                        Intent intent = new Intent(BookRewardContributorRankActivity.this, BookRewardContributorGiftsActivity.class);
                        intent.putExtra("BookId", bookId);
                        intent.putExtra("ContributorId",contributorId);
                        intent.putExtra("ContributorName",contributroName);
                        startActivity(intent);
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        rewardButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showRewardPopup();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Starts with pull-down only; each successful rank task widens this to BOTH when the page
        // reports more data.
        refreshView.setMode(Mode.PULL_FROM_START);
        refreshView. setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to 0 makes the task's post step replace the list instead of appending
                // to it.
                offset = 0;
                if(fromType == 0) {
                    new RewardRankTask(bookId).execute(offset, pageSize);
                }else {
                    new PumpkinRankTask(bookId).execute(offset, pageSize);
                }

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Reuses the offset left by the last successful load, so a failed request retries
                // the same page.
                if(fromType == 0) {
                    new RewardRankTask(bookId).execute(offset, pageSize);
                }else {
                    new PumpkinRankTask(bookId).execute(offset, pageSize);
                }
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if(fromType == 0) {
                    // Only the coin ranking opens a contributor's gift list; a tap in the pumpkin
                    // list does nothing but record the click.
                    RewardContributor contrbutor = (RewardContributor) rewardAdapter.getItem(position);
                    if(contrbutor != null) {
                        long contributorId = contrbutor.getUserInfo().getId();
                        String contributroName = contrbutor.getUserInfo().getNickName();
                        Intent intent = new Intent(BookRewardContributorRankActivity.this, BookRewardContributorGiftsActivity.class);
                        intent.putExtra("BookId", bookId);
                        intent.putExtra("ContributorId",contributorId);
                        intent.putExtra("ContributorName",contributroName);
                        startActivity(intent);
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_reward_contributors);

        bookId = getIntent().getStringExtra("BookId");
        // A missing fromtype extra defaults to 0, the coin ranking.
        fromType = getIntent().getIntExtra("fromtype", 0);
        initView();
        setActionListener();

        // Loads the first page, with offset still 0; no request is made for a fromType other than
        // 0 or 1.
        if(fromType == 0) {
            new RewardRankTask(bookId).execute(offset, pageSize);
        }else if(fromType == 1) {
            new PumpkinRankTask(bookId).execute(offset, pageSize);
        }
    }


    @Override
    protected void onDestroy() {
        // The birthday animator repeats forever, so it is cancelled here before the activity goes
        // away.
        if (birthdayAnimator != null) {
            birthdayAnimator.cancel();
            birthdayAnimator = null;
        }
        super.onDestroy();
    }

    private void showRewardPopup() {
        // The book is read from the local database once, when the dialog is first built, and the
        // dialog is then reused.
        if (rewardDialog == null) {
            ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
            rewardDialog = new RewardDialog(this, rootView, book,null);
            rewardDialog.setOnPropsSelectedListener(new RewardDialog.PropsSelectListener() {
                @Override
                public void onPropsSelected(Props props) {
                    // Refresh the contributor rank.
                    offset = 0;
                    if(fromType == 0) {
                        new RewardRankTask(bookId).execute(offset, pageSize);
                    }else if(fromType == 1) {
                        new PumpkinRankTask(bookId).execute(offset, pageSize);
                    }
                }
            });
        }

        rewardDialog.show();
    }

    /**
     * Fetches one page of the coin ranking. Each instance runs once and owns its own loading
     * dialog, so repeated pulls each create a new dialog.
     */
    class RewardRankTask extends AsyncTask<Integer, Integer, RewardContributorRank> {
        private String bookId;
        private String errorMessage;
        private LoadingDialog progressDialog;

        private RewardRankTask(String bookId) {
            this.bookId = bookId;
        }

        @Override
        protected void onPreExecute() {
            if(progressDialog == null) {
                progressDialog = new LoadingDialog(BookRewardContributorRankActivity.this);
                progressDialog.setMessage("正在加载 ...");
            }
            progressDialog.show();
        }

        @Override
        protected RewardContributorRank doInBackground(Integer... params) {
            RewardContributorRank rank = null;

            // These locals hide the outer fields, so the request uses the values passed to
            // execute, not whatever offset holds later.
            int offset = params[0];
            int pageSize = params[1];
            try {
                rank = ApiRequest2.getInstance().getRewardContributorRank(bookId,offset,pageSize);
            } catch (ErrorMsgException e) {
                errorMessage = e.getErrorMsg();
            }
            return rank;
        }

        @Override
        protected void onPostExecute(RewardContributorRank result) {
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The pull gesture is ended on both success and failure so the refresh indicator does
            // not stay on screen.
            refreshView.onRefreshComplete();
            if(result != null) {
                Pagination<RewardContributor> itemPage = result.getItems();
                // Taking offset from the response decides replace versus append below. For
                // example, the first page comes back with offset 0 and replaces the rows; a
                // pull-up sent with 20 returns offset 20 and appends.
                offset = itemPage.getOffset(); // refresh offset value from result
                if(result.getUserInfo()!= null) {
                    ImageLoadUtil.displayImage(authorAvatar, result.getUserInfo().getAvatar(),
                            R.drawable.guest);
                    userNameView.setUser(result.getUserInfo());

                    // A user with no coins gets the prompt text, which makes the summary box open
                    // the reward dialog when tapped.
                    if (result.getCoins() > 0){
                        userSummaryView.setText("第"+result.getRank()+"名 打赏了" + NumberFormatUtil.format((double) result.getCoins())+"金币");
                    } else {
                        userSummaryView.setText("支持他，马上打赏");
                    }

                    ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
                    // The explain link is shown only when the logged-in user is the author of the
                    // locally stored book.
                    if(book != null && AccountManager.getInstance().getUserId() == book.getAuthor().getId()) {
                        explainView.setVisibility(View.VISIBLE);
                    }else {
                        explainView.setVisibility(View.INVISIBLE);
                    }
                }
                if(offset == 0) {
                    rewardAdapter.setContributors(itemPage.getDataset());
                } else {
                    rewardAdapter.appendContributors(itemPage.getDataset());
                }

                // set new offset
                offset = itemPage.getOffset() + itemPage.getCount();
                // Pull-up stays available only while the server says more rows exist, so paging
                // stops after the last page.
                refreshView.setMode(itemPage.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
            } else {
                // A null result with no error message fails silently, leaving the list unchanged.
                if(StringUtil.isNotBlank(errorMessage)) {
                    ToastUtil.show(BookRewardContributorRankActivity.this, errorMessage);
                }
            }
        }

    }

    /**
     * Does the same work as RewardRankTask for the pumpkin ranking, using the pumpkin count for
     * the summary and pumpkinAdapter for the rows.
     */
    class PumpkinRankTask extends AsyncTask<Integer, Integer, PumpkinContributorRank> {
        private String bookId;
        private String errorMessage;
        private LoadingDialog progressDialog;

        private PumpkinRankTask(String bookId) {
            this.bookId = bookId;
        }

        @Override
        protected void onPreExecute() {
            if(progressDialog == null) {
                progressDialog = new LoadingDialog(BookRewardContributorRankActivity.this);
                progressDialog.setMessage("正在加载 ...");
            }
            progressDialog.show();
        }

        @Override
        protected PumpkinContributorRank doInBackground(Integer... params) {
            PumpkinContributorRank rank = null;

            // These locals hide the outer paging fields; the request uses the values given to
            // execute.
            int offset = params[0];
            int pageSize = params[1];
            try {
                rank = ApiRequest2.getInstance().getPumpkinContributorRank(bookId,offset,pageSize);
            } catch (ErrorMsgException e) {
                errorMessage = e.getErrorMsg();
            }
            return rank;
        }

        @Override
        protected void onPostExecute(PumpkinContributorRank result) {
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The pull gesture is ended on both success and failure.
            refreshView.onRefreshComplete();
            if(result != null) {
                Pagination<PumpkinContributor> itemPage = result.getItems();
                // Taking offset from the response decides whether pumpkinAdapter replaces its rows
                // (offset 0) or appends to them.
                offset = itemPage.getOffset(); // refresh offset value from result
                if(result.getUserInfo()!= null) {
                    ImageLoadUtil.displayImage(authorAvatar, result.getUserInfo().getAvatar(),
                            R.drawable.guest);
                    userNameView.setUser(result.getUserInfo());

                    // A zero pumpkin count shows the prompt that the summary box click handler
                    // checks for.
                    if (result.getPumpcount() > 0){
                        userSummaryView.setText("第"+result.getRank()+"名 打赏了" + NumberFormatUtil.format((double) result.getPumpcount())+"南瓜");
                    } else {
                        userSummaryView.setText("支持他，马上打赏");
                    }

                    ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
                    // Same author check as the coin task: the explain link is shown only to the
                    // book's author.
                    if(book != null && AccountManager.getInstance().getUserId() == book.getAuthor().getId()) {
                        explainView.setVisibility(View.VISIBLE);
                    }else {
                        explainView.setVisibility(View.INVISIBLE);
                    }
                }
                if(offset == 0) {
                    pumpkinAdapter.setContributors(itemPage.getDataset());
                } else {
                    pumpkinAdapter.appendContributors(itemPage.getDataset());
                }

                // set new offset
                offset = itemPage.getOffset() + itemPage.getCount();
                refreshView.setMode(itemPage.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
            } else {
                // Without an error message a failed load shows nothing.
                if(StringUtil.isNotBlank(errorMessage)) {
                    ToastUtil.show(BookRewardContributorRankActivity.this, errorMessage);
                }
            }
        }

    }

    /**
     * Swaps the reward button's image resource between two birthday drawables every 800 ms,
     * restarting forever, and stores the animator so onDestroy can cancel it.
     */
    public void startBirthdayAnimation() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(rewardButton, "imageResource", new DrawableIntEvaluator(), R.drawable.icon_reward_read_birthday1, R.drawable.icon_reward_read_birthday2);
        long duration = 800L;
        objectAnimator.setDuration(duration);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
        birthdayAnimator = objectAnimator;
    }

    public void updateRewardButton() {
        // Does nothing if the book is not in the local database. Otherwise a birthday author gets
        // the animated image, and anyone else gets a background chosen by the red-packet flag in
        // shared preferences.
        ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
        if (book != null) {
            if (book.getAuthor().isInBirthdayRange()) {
                startBirthdayAnimation();
            } else {
                AppSharedPrefs appSharedPrefs = AppSharedPrefs.getInstance();
                if (appSharedPrefs.hasRedPacketActivity()) {
                    rewardButton.setBackgroundResource(R.drawable.icon_reward_red_packet);
                } else {
                    rewardButton.setBackgroundResource(R.drawable.icon_reward_book_button);
                }
            }
        }
    }

}
