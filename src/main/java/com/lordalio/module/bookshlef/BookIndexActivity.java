/*
 * Shows the detail page of one book, chosen by the "bookid" intent extra, with its cover, stats,
 * author announcement, summary, tags, favorite, reward and share controls, top comments, a
 * bullet-comment overlay, an essay-contest panel, related books and an ad slot. onCreate finds the
 * views, wires the listeners and registers with EventBus. It then paints first from the local
 * database and a cached comment JSON string, and onResume fetches the book from the network.
 * bindBook repaints every section from the book it is given, which both load paths first store in
 * currentBook. EventBus messages from other screens patch currentBook's comment, favorite, pumpkin
 * and share counters in place. Bullets are fetched in pages of 20 by offset, and the next page is
 * chained through BarrageHandler when the overlay runs out.
 */
package com.lordalio.module.bookshlef;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonArrayResponseHandler;
import com.ixneren.gluepudding.network.TYJsonStringResponseHandler;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.HorizontalListView;
import com.ixneren.gluepudding.widget.scrollview.XScrollView;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.ad.DrawableUtil;
import com.lordalio.ad.NumberFormatUtil;
import com.lordalio.analytics.EventTracker;
import com.lordalio.ad.AdConfig;
import com.lordalio.ad.AdSwitch;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.ComplaintBean;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.BookBullet;
import com.lordalio.content.bean.book.BookBulletListBean;
import com.lordalio.content.bean.book.BookCommentSwitch;
import com.lordalio.content.bean.book.BookShareBean;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.portlet.BaseModuleBean;
import com.lordalio.content.bean.reward.Props;
import com.lordalio.content.bean.solicit.EssaycontestBookCompetitionInfo;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookCompetition;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.RemoteActionManager;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.content.network.NetworkManager;
import com.lordalio.content.network.parser.BookParser;
import com.lordalio.content.network.parser.CommentParser;
import com.lordalio.content.network.parser.EssaycontestParser;
import com.lordalio.content.network.parser.PumpkinParser;
import com.lordalio.content.network.parser.UserParser;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.message.comment.CommentStickyMessage;
import com.lordalio.message.comment.HolidayActivityMessage;
import com.lordalio.message.jscallback.JSShareToSNSMessage;
import com.lordalio.message.pumpkin.BookPumpkinMessage;
import com.lordalio.message.read.BookCommentCountChangedMessage;
import com.lordalio.message.read.BookFavoritedMessage;
import com.lordalio.message.reader.ReaderMessage;
import com.lordalio.module.bookshlef.adapter.RecommendBookAdapter;
import com.lordalio.module.bookshlef.widget.BarrageView;
import com.lordalio.module.bookshlef.widget.BookIndexRedPacketView;
import com.lordalio.module.bookshlef.widget.EditAuthorAnnounceDialog;
import com.lordalio.module.bookshlef.widget.LinearRewardAndGuardView;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.comment.NewCommentActivity;
import com.lordalio.module.comment.adapter.CommentAdapter;
import com.lordalio.module.common.ComplaintDialog;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.common.task.BookFavoriteTask;
import com.lordalio.module.discover.category.CategoryBookListActivity;
import com.lordalio.module.guard.BecomeGuardActivity;
import com.lordalio.module.pumpkin.PumpkinDialog;
import com.lordalio.module.read.util.ReadStatisticsIntentService;
import com.lordalio.module.reader.BookCatalogActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reward.dialog.RewardDialog;
import com.lordalio.module.share.ShareContent;
import com.lordalio.module.share.ShareDialog;
import com.lordalio.module.solicit.SolicitVoteActivity;
import com.lordalio.module.user.BindPhoneDialogHelper;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.account.UserProfileDetailActivity;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.util.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengBookTracker;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.widget.LineBreakLayout;
import com.lordalio.widget.NoNetWorkView;
import com.lordalio.widget.TagView;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import platform.http.error.HttpErrorInfo;
import platform.http.handler.EmptyResponseCallback;
import platform.http.callback.HttpCallback;

/**
 * Implements View.OnClickListener so that one onClick can serve most buttons by switching on the
 * view id. ScreenAutoTracker lets the analytics SDK pull this page's properties through
 * getTrackProperties.
 */
public class BookIndexActivity extends AnalyticsSupportActivity implements View.OnClickListener,
        ScreenAutoTracker {


    private View rootLayout;
    private XScrollView contentScrollView;
    private View favorReadButtonContainer;
    private View topBarLayout;
    private ImageView backButton;
    private ImageView coverImage;
    private TextView nameText;
    private TextView statsText;
    private LinearRewardAndGuardView rewardGuardView;
    private View cartoonLayout;
    private TextView cartoonText;
    private View solicitLayout;
    private TextView solicitStatusText;
    private TextView goVoteText;
    private TextView votesText;
    private TextView voteRankText;
    private TextView authorAnnounceText;
    private TextView authorAnnounceEdit;


    private TextView updateTimeText;
    private TextView catalogCountText;
    private TextView favoriteCountText;
    private TextView favorText;
    private View shareButton;
    private TextView complaintText;
    private TextView summaryText;
    private ImageView summaryExpandIcon;
    private View summaryLayout;
    private BookIndexRedPacketView redPacketView;

    private Button startReadTopButton;
    private ImageView favorTopIcon;
    private TextView commentTitleText;

    private View recommendContainer;
    private HorizontalListView relatedBooksList;

    private View rewardIconView;

    private ImageView birthdayImageView;
    private TextView birthdayButton;
    private View birthdayPromptView;
    private ImageView birthdayCloseButton;

    private LineBreakLayout tagsLayout;
    private Button allCommentsButton;
    private WrapContentListView topCommentsList;
    private TextView noCommentsTip;

    private ImageView favoriteStatusIcon;
    private ImageView redPacketIcon;
    private Button barrageButton;
    private BarrageView barrageView;
    private View coverBgContainer;
    private AccountNameView authorNameView;

    ViewGroup adRootLayout;
    private ImageView adImage;
    ViewGroup adBottomLayout;
    private ImageView adFromLogo;
    View adBottomDivider;
    private ADProxy adProxy;

    private ShareDialog shareDialog;
    private RewardDialog rewardDialog;
    private View rewardMaskView;
    private ComplaintDialog complaintDialog;
    private View startReadButton;
    private TextView catalogButtonText;
    private View catalogView;
    private String chapterId;
    private String solicitTarget;
    private View voteDetailLayout;
    private View authorAnnounceLayout;
    private View cartoonSummaryDivider;
    private ToggleButton closeCommentToggle;
    private TextView closeCommentText;
    private NoNetWorkView noNetworkView;

    /**
     * The row read from the local database. loadCachedData fills it, and loadBookInfo reads it
     * again so it can compare the guard flag, keep the directory sync date and decide whether the
     * loading dialog is needed.
     */
    private ReadBook localBook;
    /**
     * The book the page is showing. It is null until the database or the network supplies one, so
     * most click handlers and EventBus subscribers check it before doing anything.
     */
    private ReadBook currentBook;
    /**
     * Comments read back from the JSON cache written by saveCache. It stays null when there is no
     * cache entry or when Gson fails to parse it.
     */
    private List<Comment> cachedComments;

    private ImageView authorVipIcon;
    private View guardIconView;

    /**
     * Height in pixels of the cover background, set by adjustCoverHeight. The scroll listener
     * switches the top bar to its active background once scrollY reaches this value.
     */
    private int coverHeight;
    /**
     * Screen height in pixels, used by the scroll listener to decide when to preload the
     * related-books ad.
     */
    private int screenHeight;
    /**
     * Whether the summary is showing all of its lines. The summary click handler flips it, and
     * bindBook reads it so that a repaint does not collapse a summary the user has expanded.
     */
    private boolean isSummaryExpanded;

    /**
     * Filled only by bindEssaycontest for a nominated book. A stage of 4 lets the vote link open
     * the vote page without logging in.
     */
    private int essaycontestId, essaycontestStage;

    /**
     * True while the reward mask fade-out runs. onAnimationStart sets it and onAnimationEnd clears
     * it.
     */
    private boolean isRewardMaskAnimating;
    /**
     * True from onResume until onStop. The overlay's used-up callback schedules the next bullet
     * page only while it is true.
     */
    private boolean isResumed;
    private String bookId;
    /**
     * Share link for this book. It stays null until loadShareInfo gets a non-blank URL, and
     * hasShareUrl tests it for blankness.
     */
    private String shareUrl = null;
    /**
     * Set when the first share-info request starts and never cleared here. bindBook therefore
     * starts at most one automatic fetch, while the share button can still ask again.
     */
    private boolean isShareRequested = false;
    /**
     * Offset of the next bullet page. loadBullets advances it by each page's record count.
     */
    private int bulletOffset;
    /**
     * True while the last bullet page returned any records. Both the used-up callback and
     * BarrageHandler need it before asking for another page.
     */
    private boolean hasMoreBullets;
    /**
     * Guards against overlapping bullet requests. loadBullets sets it, the callback's end() clears
     * it, and loadBulletsIfNeeded and the barrage button both check it.
     */
    boolean isLoadingBullets;
    private BarrageHandler barrageHandler;
    private RecommendBookAdapter relatedBooksAdapter;
    /**
     * Created once, by whichever of the cached comments or the network response arrives first.
     * After that, setComments refreshes it with the shared topComments list.
     */
    private CommentAdapter commentAdapter;
    /**
     * The list handed to commentAdapter. Each refill clears it and adds at most the first three
     * comments, so the adapter and this field always share one list.
     */
    private List<Comment> topComments = new ArrayList<>();

    /**
     * Resolves every view reference. It must run before setActionListener and bindBook, which use
     * these fields without null checks.
     */
    private void initView() {
        rootLayout = findViewById(R.id.layout_root);
        contentScrollView = (XScrollView) findViewById(R.id.layout_book_index_content_container);

        favorReadButtonContainer = findViewById(R.id.favor_and_read_button_rootview);
        topBarLayout = findViewById(R.id.layout_book_index_top_bar);
        backButton = (ImageView) findViewById(R.id.btn_book_index_back);
        coverImage = (ImageView) findViewById(R.id.iv_book_index_cover);
        nameText = (TextView) findViewById(R.id.tv_book_index_name);
        statsText = ((TextView) findViewById(R.id.tv_book_index_latest_status));
        barrageView = (BarrageView) findViewById(R.id.barrageview_book_index);
        barrageButton = ((Button) findViewById(R.id.btn_book_index_barrage));
        coverBgContainer = findView(R.id.book_cover_bg_root_view);

        startReadTopButton = ((Button) findViewById(R.id.btn_book_index_start_read_top));
        favorTopIcon = ((ImageView) findViewById(R.id.btn_book_index_favor_top));
        rewardIconView = findViewById(R.id.iv_user_reward_icon);
        guardIconView = findViewById(R.id.iv_user_guard_icon);
        complaintText = (TextView) findViewById(R.id.tv_book_index_complaint);
        authorNameView = (AccountNameView) findViewById(R.id.book_index_author_name_view);
        birthdayButton = ((TextView) findViewById(R.id.book_index_author_birthday_button));
        birthdayPromptView = findView(R.id.book_index_author_birthday_view);
        birthdayCloseButton = ((ImageView) findViewById(R.id.book_index_author_birthday_close));

        catalogButtonText = (TextView) findViewById(R.id.btn_book_index_catelog);
        catalogView = findView(R.id.book_index_catalog_view);
        startReadButton = findViewById(R.id.btn_book_index_start_read);
        updateTimeText = (TextView) findViewById(R.id.tv_book_update_time);
        catalogCountText = (TextView) findViewById(R.id.tv_book_catalog_count);
        birthdayImageView = ((ImageView) findViewById(R.id.book_author_birthday_view));
        ViewUtil.setImageSize(this, birthdayImageView, 960, 422, 1);
        favoriteStatusIcon = ((ImageView) findViewById(R.id.iv_book_index_favorite_status));
        favoriteCountText = (TextView) findViewById(R.id.tv_book_index_favorite_count);
        favorText = (TextView) findViewById(R.id.tv_book_index_favor);
        shareButton = findViewById(R.id.btn_book_index_share);
        rewardGuardView = (LinearRewardAndGuardView) findView(R.id.reward_guard_view);

        cartoonLayout = findViewById(R.id.layout_book_index_cartoon);
        cartoonText = ((TextView) findViewById(R.id.tv_book_index_cartoon));
        cartoonSummaryDivider = findViewById(R.id.view_cartoon_and_summary_partition_block);
        solicitLayout = findViewById(R.id.layout_book_index_solicit);
        solicitStatusText = ((TextView) findViewById(R.id.tv_book_index_solicit_status));
        voteDetailLayout = findViewById(R.id.layout_book_index_vote_detial);
        goVoteText = ((TextView) findViewById(R.id.tv_book_index_go_vote));
        votesText = (TextView) findViewById(R.id.tv_book_index_solicit_votes_and_popularity);
        voteRankText = ((TextView) findViewById(R.id.tv_book_index_solicit_vote_rank));
        authorAnnounceLayout = findViewById(R.id.layout_book_index_author_announce);
        authorVipIcon = ((ImageView) findViewById(R.id.iv_book_index_author_announce_vip));
        authorAnnounceText = ((TextView) findViewById(R.id.tv_book_index_author_announce_content));
        authorAnnounceEdit = ((TextView) findViewById(R.id.tv_book_index_author_announce_edit));
        summaryText = (TextView) findViewById(R.id.tv_book_index_summary);
        summaryExpandIcon = (ImageView) findViewById(R.id.summary_expand_view);
        tagsLayout = (LineBreakLayout) findViewById(R.id.layout_book_index_tags);
        summaryLayout = findView(R.id.summary_layout);

        commentTitleText = (TextView) findViewById(R.id.tv_book_index_comment_title);
        topCommentsList = (WrapContentListView) findViewById(R.id.list_book_index_top_comments);
        // Keeps the comment list from taking focus, so the surrounding scroll view is not pulled
        // to it when items are laid out.
        topCommentsList.setFocusable(false);
        noCommentsTip = (TextView) findViewById(R.id.tv_book_index_none_comments_tip);
        allCommentsButton = (Button) findViewById(R.id.btn_book_index_all_comments);
        recommendContainer = findViewById(R.id.layout_book_index_recommend_container);
        relatedBooksList = ((HorizontalListView) findViewById(R.id.list_book_index_relative_books));
        noNetworkView = (NoNetWorkView) findViewById(R.id.view_book_index_none_network);

        // Must come after coverBgContainer is found above, because adjustCoverHeight resizes that
        // view and records coverHeight.
        adjustCoverHeight();

        ViewStub rewardMaskStub = (ViewStub) findViewById(R.id.viewstub_reward_mask);

        ViewStub newYearRewardMaskStub = (ViewStub) findViewById(R.id.viewstub_reward_mask_newyear);

        adRootLayout = (ViewGroup) findViewById(R.id.book_index_ad_root_layout);
        adBottomDivider = findViewById(R.id.tv_ad_bottom_divider);
        adImage = (ImageView) findViewById(R.id.book_index_ad_img);
        adBottomLayout = (ViewGroup) findViewById(R.id.ad_bottom_view);

        redPacketView = (BookIndexRedPacketView) findViewById(R.id.redPacketView);
        redPacketIcon = (ImageView) findViewById(R.id.iv_redpacket_icon);
        closeCommentToggle = (ToggleButton) findViewById(R.id.toggle_close_comment);
        closeCommentText = (TextView) findViewById(R.id.tv_close_comment);

        // Broadcasts the stored red-packet activity ids to other EventBus subscribers. This
        // activity registers only after initView returns in onCreate.
        EventBus.getDefault().post(new HolidayActivityMessage(AppSharedPrefs.getInstance().getRedPacketActivityIds()));

    }

    /**
     * Attaches listeners to the views found by initView. Buttons registered with `this` are
     * handled in onClick by view id, and the rest get inline listeners that work on the same
     * fields.
     */
    private void setActionListener() {
        backButton.setOnClickListener(this);
        complaintText.setOnClickListener(this);
        cartoonText.setOnClickListener(this);
        solicitStatusText.setOnClickListener(this);
        goVoteText.setOnClickListener(this);
        catalogButtonText.setOnClickListener(this);
        startReadButton.setOnClickListener(this);
        catalogView.setOnClickListener(this);
        authorNameView.setOnClickListener(this);
        authorAnnounceEdit.setOnClickListener(this);
        // adProxy stays null until loadAd creates it, so a tap before that, or with ads switched
        // off, does nothing.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adProxy != null) {
                    adProxy.onClicked(adImage);
                }

            }
        });

        favoriteStatusIcon.setOnClickListener(this);
        startReadTopButton.setOnClickListener(this);
        favorTopIcon.setOnClickListener(this);

        // Expands or collapses the summary with a height animation. It only acts when the expand
        // icon is visible, which bindBook allows only when the text has more than four lines.
        summaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (summaryExpandIcon.getVisibility() != View.VISIBLE) {
                    return;
                }
                isSummaryExpanded = !isSummaryExpanded;

                // Stops any running height animation first, so the height read on the next line is
                // where that animation left the view.
                summaryText.clearAnimation();
                final int oldHeight = summaryText.getHeight();
                final int heightDelta;
                if (isSummaryExpanded) {
                    // The expanded target is every line. For example, with a line height of 40, 10
                    // lines and a collapsed height of 160, the target is 400 and the delta is 240.
                    heightDelta = summaryText.getLineHeight() * summaryText.getLineCount() - oldHeight;
                    RotateAnimation iconMoveAni = new RotateAnimation(0, 180f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    iconMoveAni.setDuration(350);
                    // Keeps the arrow turned 180 degrees after the animation ends, so its
                    // direction shows the expanded state.
                    iconMoveAni.setFillAfter(true);
                    summaryExpandIcon.startAnimation(iconMoveAni);
                } else {
                    // The collapsed target is four lines. Going from 400 with a line height of 40
                    // gives 160 and a delta of -240.
                    heightDelta = summaryText.getLineHeight() * 4 - oldHeight;
                    RotateAnimation iconMoveAni = new RotateAnimation(180f, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    iconMoveAni.setDuration(350);
                    iconMoveAni.setFillAfter(true);
                    summaryExpandIcon.startAnimation(iconMoveAni);

                }
                // Sets the height step by step from oldHeight to oldHeight + heightDelta over the
                // same 350 ms as the arrow rotation. Collapsing relies on setHeight staying in
                // effect after the animation ends.
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        summaryText.setHeight((int) (oldHeight + heightDelta * interpolatedTime));
                    }
                };
                animation.setDuration(350);
                summaryText.startAnimation(animation);
            }
        });

        birthdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BookIndexActivity.this, UserProfileDetailActivity.class));
            }
        });

        birthdayCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdayPromptView.setVisibility(View.GONE);
            }
        });

        // Flips the per-book bullet preference. `show` is the value before the flip, so the
        // `!show` branch is the one where the user has just turned bullets on.
        barrageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean show = AppSharedPrefs.getInstance().isShowBullet(bookId);
                AppSharedPrefs.getInstance().setShowBullet(bookId, !show);
                if (!show) {
                    barrageButton.setBackgroundResource(R.drawable.book_index_close_danmu);
                    barrageView.setVisibility(ViewGroup.VISIBLE);
                    barrageView.start();
                    // Starts a page request only when none is in flight. A request that is already
                    // running will feed the overlay when it returns.
                    if (!isLoadingBullets) {
                        loadBullets();
                    }
                    EventTracker.trackBookAction(currentBook, "openDanmu");
                } else {
                    barrageButton.setBackgroundResource(R.drawable.book_index_open_danmu);
                    barrageView.stop();
                    barrageView.setVisibility(ViewGroup.INVISIBLE);
                    EventTracker.trackBookAction(currentBook, "closeDanmu");
                }
            }
        });

        // When the overlay has shown every queued bullet, schedules the next page one second later
        // through BarrageHandler. This happens only if the last page had records and the activity
        // has not passed onStop.
        barrageView.setBarrageViewUsedListener(new BarrageView.BarrageUsedListener() {

            @Override
            public void onUsedUp() {
                if (hasMoreBullets && isResumed) {
                    barrageHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        });

        shareButton.setOnClickListener(this);
        rewardIconView.setOnClickListener(this);
        guardIconView.setOnClickListener(this);
        allCommentsButton.setOnClickListener(this);

        // The related-books adapter holds both ReadBook items and ad items. Anything that is not a
        // ReadBook is cast to ADProxy and gets the click.
        relatedBooksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ReadBook book = null;
                ADProxy ad = null;
                if (relatedBooksList.getAdapter().getItem(position) instanceof ReadBook) {
                    book = (ReadBook) relatedBooksList.getAdapter().getItem(position);
                } else {
                    ad = (ADProxy) relatedBooksList.getAdapter().getItem(position);
                }
                if (book != null) {
                    UmengEventTracker.onBookEvent(BookIndexActivity.this, "book_index_bottom_recommend", book);
                    // Opens another instance of this same activity for the tapped book, so pages
                    // can stack as the user follows recommendations.
                    Intent intent = new Intent();
                    intent.setClass(BookIndexActivity.this, BookIndexActivity.class);
                    intent.putExtra("bookid", book.getId());
                    startActivity(intent);
                    EventTracker.trackBookAction(currentBook, "qiTaTuiJianZuoPin");
                    UmengBookTracker.trackClick(book, "bookIndex", "103");
                } else if (ad != null) {
                    ad.onClicked(relatedBooksList);
                }
            }
        });

        // The no-network view's refresh button runs the full book fetch again. A successful fetch
        // swaps this view back for the content.
        noNetworkView.setOnRefreshListener(new NoNetWorkView.RefreshListener() {
            @Override
            public void onRefresh() {
                loadBookInfo();
            }
        });

        // Runs on every scroll change to handle three things: the top bar's compact buttons and
        // background, when to preload and report the related-books ad, and when to report the page
        // ad as seen.
        contentScrollView.setOnScrollChangedListener(new XScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                int scrollY = contentScrollView.getScrollY();
                int scrollHeight = contentScrollView.getChildAt(0).getHeight();
                // getBottom() - getHeight() is the container's top edge. Once the page has
                // scrolled past it, the compact read and favorite buttons appear in the top bar
                // and share is hidden.
                if (scrollY > favorReadButtonContainer.getBottom() - favorReadButtonContainer.getHeight()) {
                    startReadTopButton.setVisibility(View.VISIBLE);
                    favorTopIcon.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.INVISIBLE);
                } else {
                    startReadTopButton.setVisibility(View.INVISIBLE);
                    favorTopIcon.setVisibility(View.INVISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                }
                if (scrollY >= coverHeight) {
                    topBarLayout.setBackgroundResource(R.drawable.bg_book_index_top_bar_active);
                } else {
                    topBarLayout.setBackgroundResource(R.drawable.bg_book_index_top_bar_normal);
                }

                if (relatedBooksAdapter != null) {
                    // Preloads the recommendation ad when less than half a screen of content is
                    // left below the view. For example, with 3000 of content, scrollY 1200 and a
                    // screen of 1920, 3000 - 1200 - 1920 = -120, which is below 960, so loadAd is
                    // called.
                    if (scrollHeight - scrollY - screenHeight < screenHeight / 2) {
                        relatedBooksAdapter.loadAd();
                    }
                    // Reports the recommendation ad as seen once the bottom of the viewport, less
                    // half the container's height, reaches the container's top. This runs on every
                    // scroll event that meets the test, so the adapter gets repeated calls.
                    if (contentScrollView.getHeight() + scrollY - recommendContainer.getHeight() / 2 >= recommendContainer
                            .getY()) {
                        relatedBooksAdapter.exposeAd(recommendContainer);
                    }
                }

                // Reports the page ad as seen once the viewport bottom, less the ad image's
                // height, reaches the ad root's top. It is called again on each later scroll that
                // meets the test.
                if (scrollY + contentScrollView.getHeight() - adImage.getHeight() >=
                        adRootLayout.getY() && adProxy != null) {
                    adProxy.onExposured(adRootLayout);
                }
            }


        });

        // A ToggleButton flips its checked state, and fires the checked-change listener below,
        // before this click runs. Super VIP users then send the new state to the server. For
        // anyone else the toggle is set back to match currentBook.commentable and a toast explains
        // the limit.
        closeCommentToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().isSvip()) {
                    updateCommentSwitch(currentBook);
                } else {
                    if (currentBook.commentable) {
                        closeCommentToggle.setChecked(false);
                    } else {
                        closeCommentToggle.setChecked(true);
                    }
                    ToastUtil.show(BookIndexActivity.this, "超级会员才可以关/开评论！");
                }

            }
        });
        // For super VIP users, applies the toggle at once to currentBook.commentable and rebuilds
        // the comment section without waiting for the server. The setChecked calls in
        // updateCommentSwitch and updateCommentSection also reach this listener whenever they
        // change the state.
        closeCommentToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (AccountManager.getInstance().isSvip()) {
                    currentBook.commentable = !isChecked;
                    updateCommentSection(currentBook);
                }
            }
        });
    }

    /**
     * No screen URL is reported to the tracker.
     */
    @Override
    public String getScreenUrl() {
        return null;
    }

    /**
     * Before a book is loaded, only the id from the intent is reported. After that, the name,
     * tags, signed flag and author name come from currentBook.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        if (null != currentBook) {
            properties.put("bookId", currentBook.getId());
            properties.put("bookName", currentBook.getName());
            properties.put("tag", currentBook.tagList.toString());
            properties.put("signed", currentBook.signed);
            properties.put("authorName", currentBook.author.getNickName());
            properties.put("$is_first_time", true);
        } else {
            properties.put("bookId", bookId);
        }
        return properties;
    }

    /**
     * Ignores messages about other books. For this book it adds the change count to the comment
     * total, marks the book as commented, reloads the top comments and writes both values to the
     * database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookCommentChanged(BookCommentCountChangedMessage message) {
        String messageBookId = message.getBookId();
        if (currentBook != null && currentBook.getId().equals(messageBookId)) {
            currentBook.setCommentCount(currentBook.getCommentCount() + message.getChangeCount());
            updateCommentSection(currentBook);
            currentBook.setCommented(true);
            loadComments();
            DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().updatecommented(messageBookId, true);
            DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().updateBookCommentCount(currentBook.getId(), currentBook.getCommentCount());

        }
    }

    /**
     * Copies the favorite flag, favorite time and shelf count from the message's book into
     * currentBook, then refreshes the favorite icon, text and count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookFavoritedChanged(BookFavoritedMessage message) {
        boolean isFav = message.isFavorited();
        ReadBook book = message.getBook();
        if (currentBook != null && book != null && book.getId().equals(currentBook.getId())) {
            currentBook.setFav(book.isFav());
            currentBook.setFavTime(book.getFavTime());
            currentBook.setBookShelfCount(book.getBookShelfCount());
            updateFavoriteState(isFav);
            updateFavoriteCount(currentBook.getBookShelfCount());
        }
    }

    /**
     * Stores the new pumpkin record on currentBook only when it belongs to the book on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookPumpkinChanged(BookPumpkinMessage message) {
        BookPumpKin pumpkin = message.getPumpkin();
        if (currentBook != null && pumpkin != null && currentBook.getId().equals(pumpkin.bookID)) {
            currentBook.setPumpKin(pumpkin);
            updatePumpkinCount(pumpkin.getCount());
        }
    }

    /**
     * Handles the clicks for every view registered with `this` in setActionListener. Each branch
     * that needs book data returns early or does nothing while currentBook is null.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_book_index_back) {
            finish();
        } else if (viewId == R.id.tv_book_index_complaint) {
            // The complaint dialog is built once with whatever ComplaintDialog.reasons holds at
            // that moment. Integer.valueOf needs bookId to be numeric.
            if (complaintDialog == null) {
                complaintDialog = new ComplaintDialog(BookIndexActivity.this,
                        ComplaintJAO.ReasonType.book, ComplaintDialog.reasons, Integer.valueOf(bookId));
            }
            complaintDialog.showAtBottom(rootLayout);
            EventTracker.trackBookAction(currentBook, "juBao");
        } else if (viewId == R.id.book_index_author_name_view) {
            //跳转到作者的个人信息页面
            if (currentBook != null) {
                Intent intent = new Intent(BookIndexActivity.this, FriendHomeActivity.class);
                intent.putExtra(FriendHomeActivity.EXTRA_USER, currentBook.getAuthor());
                startActivity(intent);
            }

        } else if (viewId == R.id.btn_book_index_catelog || viewId ==
                R.id.book_index_catalog_view) {
            if (currentBook != null) {
                Intent intent = new Intent(BookIndexActivity.this, BookCatalogActivity.class);
                intent.putExtra("IsFromBookIndex", true);
                intent.putExtra("BookId", currentBook.getId());
                // Passes the last chapter read so the catalog can highlight it.
                intent.putExtra("HighLightChapterId", currentBook.getLast_read_chapterid());
                startActivity(intent);
                EventTracker.trackBookAction(currentBook, "muLu");
            }
        } else if (viewId == R.id.btn_book_index_start_read || viewId == R.id.btn_book_index_start_read_top) {
            if (currentBook == null) {
                return;
            }
            UmengEventTracker.onBookEvent(BookIndexActivity.this, "book_index", currentBook);
            Intent intent = new Intent(BookIndexActivity.this, ReadMainActivity.class);
            intent.putExtra("BookId", currentBook.getId());
            // A chapter is passed on only when this page was opened with a non-empty "chapterid"
            // extra. Otherwise the reader picks the chapter itself.
            if (!TextUtils.isEmpty(chapterId)) {
                intent.putExtra("ChapterId", chapterId);
            }
            // CLEAR_TOP lets an existing reader in the task be reused, with the activities above
            // it removed, instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            EventTracker.trackBookAction(currentBook, "yueDu");
        } else if (viewId == R.id.tv_book_index_cartoon) {
            if (currentBook != null && currentBook.getCartoon_info() != null) {
                LinkRouter.open(this, currentBook.getCartoon_info().getTurn_url());
            }
        } else if (viewId == R.id.tv_book_index_solicit_status) {
            LinkRouter.open(BookIndexActivity.this, solicitTarget);

        } else if (viewId == R.id.tv_book_index_go_vote) {
            // At stage 4, as set by bindEssaycontest, the vote page opens without a login check.
            // Every other stage requires login first.
            if (essaycontestStage == 4) {
                SolicitVoteActivity.start(this, essaycontestId, bookId, "书首页");
            } else {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    LoginDialogHelper.showLoginDialog(BookIndexActivity.this);
                    return;
                }
                SolicitVoteActivity.start(this, essaycontestId, bookId, "书首页");
            }
        } else if (viewId == R.id.iv_book_index_favorite_status || viewId == R.id
                .btn_book_index_favor_top) {
            if (currentBook == null) {
                return;
            }
            if (AccountManager.getInstance().isLoggedIn()) {
                // The book's own author sees the list of users who favorited it instead of a
                // favorite toggle. Other logged-in users toggle the favorite through
                // BookFavoriteTask, which gets the negation of the current state.
                if (currentBook.getAuthor().getId() == AccountManager.getInstance().getUserId()) {
                    Intent it = new Intent(BookIndexActivity.this, BookFavorUserListActivity.class);
                    it.putExtra("BookId", bookId);
                    startActivity(it);
                } else {
                    if (!NetworkUtil.isNetworkAvailable(BookIndexActivity.this)) {
                        ToastUtil.show(BookIndexActivity.this, "网络连接异常，请检查网络情况！");
                        return;
                    }
                    if (!currentBook.isbookFav()) {
                        EventTracker.trackBookAction(currentBook, "shouCang");
                    } else {
                        EventTracker.trackBookAction(currentBook, "quXiaoShouCang");
                    }
                    new BookFavoriteTask(BookIndexActivity.this, currentBook, !currentBook
                            .isbookFav(), "bookIndex").execute(new String[0]);
                }

            } else {
                openLogin();
            }
        } else if (viewId == R.id.btn_book_index_share) {
            if (currentBook != null) {
                // With a known share URL the dialog is built lazily and shown. Without one,
                // loadShareInfo only builds the dialog, so the user has to tap again to see it.
                if (hasShareUrl()) {
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(BookIndexActivity.this, new
                                ShareContent(currentBook, shareUrl, 520));
                    }
                    showSharePopup();
                } else {
                    // Being offline blocks the tap only if no share request has been made yet.
                    // After the first request, a tap fetches again even offline.
                    if (!NetworkUtil.isNetworkAvailable(BookIndexActivity.this) &&
                            !isShareRequested) {
                        ToastUtil.show(BookIndexActivity.this, "网络连接异常，请检查网络情况！");
                        return;
                    }
                    loadShareInfo();
                }
            }
        } else if (viewId == R.id.btn_book_index_all_comments) {
            if (currentBook != null) {
                Intent it = new Intent(BookIndexActivity.this, CommentActivity.class);
                it.putExtra("bookid", currentBook.getId());

                // The book travels through IntentDataManger instead of the intent extras. The
                // current time in milliseconds is the lookup key that goes into the intent.
                String key = String.valueOf(System.currentTimeMillis());
                it.putExtra("data_key", key);
                IntentDataManger.Companion.getInstance().putData(key, currentBook);
                startActivity(it);
                EventTracker.trackBookAction(currentBook, "chaKanPingLun");
            }
        } else if (viewId == R.id.iv_user_reward_icon) {
            if (currentBook != null) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        ToastUtil.show(this, "网络连接异常，请检查网络情况！");
                        return;
                    }
                    UmengEventTracker.onEvent(this, "book_index_reward_partal");
                    showRewardDialog(rootLayout);
                    EventTracker.trackBookAction(currentBook, "daShang");
                } else {
                    openLogin();
                }

            }
        } else if (viewId == R.id.layout_menu_item_reward) {
            animateRewardMask(true);
        } else if (viewId == R.id.iv_user_guard_icon) {
            if (currentBook == null) {
                return;
            }
            Intent guardIntent = new Intent(BookIndexActivity.this, BecomeGuardActivity.class);
            guardIntent.putExtra("extra_book_id", currentBook.getId());
            startActivity(guardIntent);
            EventTracker.trackBookAction(currentBook, "shouHu");
        } else if (viewId == R.id.tv_book_index_author_announce_edit) {
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                ToastUtil.show(this, "网络异常，正常后再试");
                return;
            }
            if (!AccountManager.getInstance().isLoggedIn()) {
                LoginDialogHelper.showLoginDialog(this);
                return;
            }
            //判断用户是不是会员（不是会员提示开通会员）
            if (!AccountManager.getInstance().getCurrentAccount().getVip_writer_info().isVip()) {
                ConfirmDialog.Builder dialog = new ConfirmDialog.Builder(this);
                dialog.setMessage("成为会员可享受该特权呦");
                dialog.setConfirmButton("开通会员",  new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialogInterface, int which) {
                        MyVipActivityNew.actionStart(BookIndexActivity.this);
                    }
                });
                dialog.create().show();
                return;
            }
            EditAuthorAnnounceDialog.Builder editDialog = new EditAuthorAnnounceDialog.Builder
                    (BookIndexActivity.this);
            editDialog.setInputConfirmListener(new EditAuthorAnnounceDialog.Builder.InputConfirmListener() {
                @Override
                public void onConfirm(String content) {
                    // Sends the confirmed text to the server. The announcement view is updated
                    // only after the request succeeds.
                    postBroadcast(content);
                }
            });
            editDialog.create().show();
        }
    }

    /**
     * A comment was pinned or unpinned elsewhere, so the top three are fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentStickyChanged(CommentStickyMessage message) {
        loadComments();
    }

    /**
     * Order matters here. Views and listeners must exist before EventBus can deliver messages, and
     * the cached data is bound before the network fetch, which starts in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_index);
        // Index 1 of the screen size array is the height.
        screenHeight = DisplayUtil.getScreenSize(this)[1];
        titleBar.setVisibility(View.GONE);
        // "bookid" must be a numeric string, because Long.parseLong below throws otherwise.
        bookId = getIntent().getStringExtra("bookid");
        chapterId = getIntent().getStringExtra("chapterid");

        barrageHandler = new BarrageHandler();
        initView();
        setActionListener();
        // Checks first, because registering the same subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ReadStatisticsIntentService.trackBookVisit(Long.parseLong(bookId));
        // Paints the page from the database and the comment cache straight away, so something is
        // shown before the network answers.
        loadCachedData();
        loadComments();
        loadRelatedBooks();
        // The complaint reasons live in a static field shared by all instances, so they are
        // fetched only while that field is still empty.
        if (ComplaintDialog.reasons == null || ComplaintDialog.reasons.length == 0) {
            loadComplaintReasons();
        }
        // Starts loading bullets only if the user has turned them on for this book.
        loadBulletsIfNeeded();
        if (AdSwitch.isAdEnabled()) {
            loadAd();

        }

    }

    /**
     * Releases the ad before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (adProxy != null) {
            adProxy.onDestoryAD();
        }
        super.onDestroy();
    }

    /**
     * Casts each entry of the message's activity list to Integer and passes it to updateSceneMode.
     * An entry of any other type would throw ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHolidayActivityChanged(HolidayActivityMessage message) {
        for (int i = 0; i < message.getActivityList().size(); i++) {
            updateSceneMode((Integer) message.getActivityList().get(i));
        }

    }

    /**
     * Dismisses the share dialog for any result. Only a successful share adds one to the share
     * count, and updateShareCount then reads that count back from currentBook.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJSShareToSNSChanged(JSShareToSNSMessage message) {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (currentBook != null && message.isSuccess()) {
            currentBook.setShareCount(currentBook.getShareCount() + 1);
            updateShareCount(currentBook.getShareCount());
        }
    }

    /**
     * Fetches the book again on every resume so that favorites, counts and the author's edits stay
     * current. The fetch is skipped while the reward dialog is open.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        if (StringUtil.isNotBlank(bookId)) {
            if (rewardDialog == null || !rewardDialog.isShowing()) {
                loadBookInfo();
            }
            // Restarts the overlay that onStop halted and asks for more bullets if none are
            // loading.
            if (AppSharedPrefs.getInstance().isShowBullet(bookId)) {
                loadBulletsIfNeeded();
                barrageView.start();
            }
        }
    }

    /**
     * Clearing isResumed stops chained bullet loads while the page is hidden. The overlay is
     * stopped only when the preference says it was running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;

        if (AppSharedPrefs.getInstance().isShowBullet(bookId)) {
            barrageView.stop();
        }
    }

    /**
     * Serializes the comments as a JSON list into the app's URL cache under "commentlist-" plus
     * the book id, which is the key loadCachedData reads. Any exception is printed and ignored.
     */
    public void saveCache(List<Comment> comments) {
        try {
            String fileName = "commentlist-" + bookId;
            String result = new Gson().toJson(comments, new
                    TypeToken<ArrayList<Comment>>() {
                    }
                            .getType());
            TangYuanApp.getInstance().setUrlCache(result, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasShareUrl() {
        return StringUtil.isNotBlank(this.shareUrl);
    }

    /**
     * Creates the book-page ad only once per activity. The configured channel picks the app id and
     * position id, and the book id is passed along as extra info.
     */
    private void loadAd() {
        if (adProxy == null) {
            String adLocation = AdConfig.getChannel("location_book_index");
            adProxy = ADProxyFactory.create("location_book_index",
                    adLocation,
                    AdConfig.getAppId("location_book_index", adLocation),
                    AdConfig.getPositionId("location_book_index", adLocation));
            adProxy.setParentView((ViewGroup) getWindow().getDecorView());
            HashMap<String, String> extrInfo = new HashMap<String, String>();
            extrInfo.put("book_id", bookId);
            adProxy.getParamers().extrInfo = extrInfo;
            adProxy.setListener(new ADListenerAdapter() {
                @Override
                public void onADLoaded(ADData ad) {
                    super.onADLoaded(ad);
                    // Shows the ad areas only after an ad arrives. The native and banner branches
                    // then fill them differently.
                    adRootLayout.setVisibility(View.VISIBLE);
                    adBottomLayout.setVisibility(View.VISIBLE);
                    adBottomDivider.setVisibility(View.VISIBLE);
                    if (adProxy.getParamers().type.equals("TYPE_NATIVE")) {
                        adProxy.bindADView(adRootLayout);
                        ImageLoadUtil.displayImage(adImage, adProxy.getAD().getImage(), R
                                .drawable.nocover320_200);
                        WindowManager wm = (WindowManager) getSystemService(Context
                                .WINDOW_SERVICE);
                        int width = wm.getDefaultDisplay().getWidth();
                        double shown_width = adProxy.getParamers().width * 1.0;
                        double shown_height = adProxy.getParamers().height * 1.0;

                        ViewGroup.LayoutParams params = adImage.getLayoutParams();
                        // Fills the screen width and keeps the ad's shape. For a 1080 px screen
                        // and a 640x320 ad, the ratio is 2.0 and the height is 540.
                        params.height = (int) (width * 1.0 / (shown_width / shown_height));
                        params.width = width;
                        adImage.setLayoutParams(params);

                        adFromLogo = (ImageView) findViewById(R.id.view_ad_from);
                        // Looks up the logo drawable by the name the ad parameters give.
                        // getIdentifier returns 0 when no drawable of that name exists.
                        int id = getResources().getIdentifier(adProxy.getParamers().ad_logo,
                                "drawable", getPackageName());
                        adFromLogo.setImageResource(id);
                    } else if (adProxy.getParamers().type.equals("TYPE_BANNER")) {
                        // Banner ads replace whatever the bottom layout held with the SDK's view,
                        // at a fixed height of 56 dp.
                        adBottomLayout.setBackgroundColor(Color.WHITE);
                        adBottomLayout.removeAllViews();
                        if (ad.getView() != null) {
                            View view = ad.getView();
                            ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            para.height = DisplayUtil.dip2px(mContext, 56);
                            view.setLayoutParams(para);
                            adBottomLayout.addView(view);
                        }
                    }
                }

                @Override
                public void onAdFailed(String errMsg) {
                    super.onAdFailed(errMsg);
                }

                @Override
                public void onAdDismiss() {

                }
            });
            adProxy.loadAD(this, BaseApp.getApp());
        }
    }

    /**
     * Asks for up to 20 bullets starting at bulletOffset. The results are appended to the overlay,
     * and the offset and more-flag are updated for the next page.
     */
    private void loadBullets() {
        isLoadingBullets = true;
        String url = String.format(ApiUrls.bookBulletScreenUrl, bookId);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", String.valueOf(bulletOffset));
        params.put("count", String.valueOf(20));
        new ApiRequest(url).get(params, new HttpCallback<BookBulletListBean>() {

            @Override
            public void end() {
                // The callback's end() clears the in-flight flag, so the next page can be
                // requested.
                super.end();
                isLoadingBullets = false;
            }

            @Override
            public void onSuccess(BookBulletListBean bullets) {
                if (bullets != null) {
                    // The chain keeps going as long as a page returns any records. An empty page
                    // sets hasMoreBullets to false and stops it.
                    bullets.hasMore = bullets.record_len > 0;
                    // The next offset is the offset the server returned plus the number of
                    // records. A response with offset 40 and 20 records makes the next request
                    // start at 60.
                    bullets.offset += bullets.record_len;

                    ArrayList<BookBullet> barrageList = new ArrayList<>();
                    if (bullets.dataset.size() > 0) {
                        for (int i = 0; i < bullets.dataset.size(); i++) {
                            BookBullet barrage = new BookBullet();
                            // Each dataset entry is wrapped in a BookBullet as its content.
                            barrage.bulletContent = bullets.dataset.get(i);
                            barrageList.add(barrage);
                        }
                    }
                    barrageView.addBarrages(barrageList);
                    barrageView.start();
                    bulletOffset = bullets.offset;
                    hasMoreBullets = bullets.hasMore;
                }
            }
        });
    }

    /**
     * Fetches the newest 10 comments ordered by time. It caches all of them but shows only the
     * first three. Parse errors are printed and leave the list as it was.
     */
    private void loadComments() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", String.valueOf(0));
        params.put("count", String.valueOf(10));
        new ApiRequest(String.format(ApiUrls.bookCommentListUrl, this.bookId, "time"))
                .get(params, new TYJsonStringResponseHandler() {
                    @Override
                    protected void failed(HttpErrorInfo error) {
                        super.failed(error);
                    }

                    @Override
                    public void success(String responseString) {
                        JSONObject dataJSO = null;
                        try {
                            dataJSO = new JSONObject(responseString).getJSONObject("data");
                            Pagination<Comment> comments = new Pagination<Comment>();
                            comments.setOffset(dataJSO.getInt("offset"));
                            comments.setCount(dataJSO.getInt("count"));
                            comments.setHasMore(dataJSO.getBoolean("has_more"));
                            JSONArray commentJA = dataJSO.getJSONArray("comments");

                            if (commentJA != null) {
                                List<Comment> list = new ArrayList<Comment>();
                                int length = commentJA.length();
                                for (int i = 0; i < length; i++) {
                                    Comment comment = CommentParser.parse(commentJA.getJSONObject
                                            (i));
                                    // Comments the parser returns as null are dropped, so fewer
                                    // than the returned count may be shown.
                                    if (comment != null) {
                                        list.add(comment);
                                    }
                                }
                                comments.setDataset(list);
                                if (comments.dataset != null) {
                                    saveCache(comments.dataset);
                                    topComments.clear();
                                    // subList is only a view of the dataset. addAll copies its
                                    // items into topComments, the list the adapter holds, so 10
                                    // results become 3 shown.
                                    if (comments.dataset.size() > 3) {
                                        topComments.addAll(comments.dataset.subList(0, 3));
                                    } else {
                                        topComments.addAll(comments.dataset);
                                    }
                                    if (commentAdapter == null) {
                                        commentAdapter = new CommentAdapter(BookIndexActivity.this, topComments);
                                        commentAdapter.onItemSelected(CommentAdapter.defaultType);
                                        topCommentsList.setAdapter(commentAdapter);
                                    } else {
                                        commentAdapter.setComments(topComments);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ErrorMsgException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Needs all three at once: network access, no request in flight, and bullets turned on for
     * this book.
     */
    private void loadBulletsIfNeeded() {

        if (NetworkUtil.isNetworkAvailable(this) && !isLoadingBullets && AppSharedPrefs
                .getInstance().isShowBullet(bookId)) {
            loadBullets();
        }
    }

    /**
     * Fetches the complaint reasons into the static ComplaintDialog.reasons. A response without a
     * result leaves the field as it was.
     */
    private void loadComplaintReasons() {
        String type = ComplaintJAO.ReasonType.book.name();
        String url = String.format("http://api.bookapp.example/complaint/%1$s/reasons.json", type);
        new ApiRequest(url).get(new HashMap<String, String>(), new
                HttpCallback<ComplaintBean>() {

                    @Override
                    public void onSuccess(ComplaintBean bean) {
                        if (bean != null && bean.result != null)
                            ComplaintDialog.reasons = bean.result;
                    }
                });
    }

    /**
     * Runs on the main thread from onCreate. It reads the book row and its pumpkin record from the
     * database, and the comment JSON from the app cache, then binds what it found.
     */
    private void loadCachedData() {
        localBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao()
                .getBookByID(bookId);
        if (localBook != null) {
            BookPumpKin pumpkin = DatabaseHelper.getInstance().getTangYuanDatabase().getBookPumpKinDao().findBookPumpKin(bookId);
            localBook.setPumpKin(pumpkin);
        }
        String fileName = "commentlist-" + bookId;
        try {
            String result = TangYuanApp.getInstance().getUrlCache(fileName);
            if (result != null) {
                cachedComments = new Gson().fromJson(result, new TypeToken<List<Comment>>
                        () {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (localBook != null) {
            // currentBook must be set before bindBook, because bindBook and the views it calls use
            // the field as well as the parameter.
            currentBook = localBook;
            bindBook(currentBook);
        }
        if (cachedComments != null) {
            topComments.clear();
            if (cachedComments.size() > 3) {
                topComments.addAll(cachedComments.subList(0, 3));
            } else {
                topComments.addAll(cachedComments);
            }
            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter(this, topComments);
                commentAdapter.onItemSelected(CommentAdapter.defaultType);
                topCommentsList.setAdapter(commentAdapter);
            } else {
                commentAdapter.setComments(topComments);
            }

        }

    }

    /**
     * Fetches the book from the server, saves it to the database and repaints the page. The
     * loading dialog is shown only when there is no local copy to display meanwhile.
     */
    private void loadBookInfo() {
        localBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao()
                .getBookByID(bookId);
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在加载作品详细信息");
        if (localBook == null) {
            loadingDialog.show();
        }
        String url = String.format(ApiUrls.bookInfoUrl, bookId);
        new ApiRequest(url).get(new HashMap<String, String>(), new
                TYJsonStringResponseHandler() {
                    @Override
                    public void success(String responseString) {
                        try {
                            JSONObject dataObject = new JSONObject(responseString)
                                    .getJSONObject("data");
                            ReadBook book = parseBook(dataObject);

                            // When the guard flag differs between the stored copy and the server
                            // copy, the reader intent service is started with action 2 and this
                            // book id.
                            if (localBook != null && book != null && localBook
                                    .isUser_guard_flag() != book.isUser_guard_flag()) {
                                Intent intent = new Intent("com.lordalio.module.read.util.ReaderIntentService");
                                intent.putExtra("ACTION", 2);

                                intent.putExtra("DATA", new ReaderMessage().setBookId
                                        (bookId));
                                intent.setPackage(BaseApp.getApp().getPackageName());
                                BaseApp.getApp().startService(intent);
                            }

                            // Sent for every response that parsed, before the null check below.
                            RemoteActionManager.getInstance().sendAction(bookId);
                            // No book in the response: with no local copy the content is swapped
                            // for the no-network view; with one, the page keeps showing it.
                            if (book == null) {
                                if (localBook == null) {
                                    contentScrollView.setVisibility(View.GONE);
                                    noNetworkView.setVisibility(View.VISIBLE);
                                    return;
                                }
                                return;
                            }
                            // Carries the stored directory sync date over, so saving the fresh
                            // copy does not lose it. A book seen for the first time starts at 0.
                            if (localBook == null) {
                                book.setLastDirectorySyncDate(0);
                            } else {
                                book.setLastDirectorySyncDate(localBook.getLastDirectorySyncDate
                                        ());
                            }
                            DatabaseHelper.getInstance().getTangYuanDatabase()
                                    .getBookInfoDao()
                                    .insertOrUpdateBookInfo(book, book.isbookFav());
                            // A response without pumpkin_info falls back to the pumpkin record
                            // already in the database.
                            if (book.getPumpKin() == null) {
                                BookPumpKin pumpkin = DatabaseHelper.getInstance().getTangYuanDatabase().getBookPumpKinDao().findBookPumpKin(book.getId());
                                book.setPumpKin(pumpkin);
                            }

                            contentScrollView.setVisibility(View.VISIBLE);
                            noNetworkView.setVisibility(View.GONE);
                            currentBook = book;
                            bindBook(currentBook);
                            // Contest books load their contest panel. Other books only log an
                            // analytics event that marks them as not in a contest.
                            if (book.isInEssaycontest()) {
                                loadEssaycontestInfo();
                            } else {
                                HashMap<String, String> conMap = new HashMap<String,
                                        String>();
                                conMap.put("参加征文", "非征文作品");
                                UmengEventTracker.onEvent(BookIndexActivity.this,
                                        "read_visit_book_index_for_solicit", conMap);
                            }

                        } catch (ErrorMsgException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void end() {
                        super.end();
                        // The dialog is only dismissed while the activity is not destroyed.
                        if (!isActivityDestroyed()) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                });

    }

    /**
     * Marks the request as made, then builds the share dialog once a non-blank URL arrives. The
     * dialog is not shown here; the next share tap shows it.
     */
    private void loadShareInfo() {
        isShareRequested = true;
        String url = String.format("http://api.bookapp.example/share/book/info/%1$s.json", bookId);
        new ApiRequest(url).get(new HashMap<String, String>(), new
                HttpCallback<BookShareBean>() {

                    @Override
                    public void end() {
                        super.end();
                    }

                    @Override
                    public void onSuccess(BookShareBean t) {
                        if (StringUtil.isNotBlank(t.shareUrl)) {
                            shareUrl = t.shareUrl;
                            shareDialog = new ShareDialog(BookIndexActivity.this, new
                                    ShareContent(currentBook, t.shareUrl, 520));
                        }
                    }
                });
    }

    /**
     * Fetches the book's contest standing. A parse failure leaves the info null, and the contest
     * panel is left as it was.
     */
    private void loadEssaycontestInfo() {
        String url = String.format("http://api.bookapp.example/essaycontest/book/%1$s/competition/info.json", bookId);
        new ApiRequest(url).get(new HashMap<String, String>(), new
                TYJsonStringResponseHandler() {
                    @Override
                    public void success(String responseString) {
                        EssaycontestBookCompetitionInfo essaycontestBookInfo = null;
                        try {
                            JSONObject dataObject = new JSONObject
                                    (responseString).getJSONObject("data");
                            essaycontestBookInfo = EssaycontestParser.parseCompetitionInfo
                                    (dataObject);
                        } catch (ErrorMsgException e) {

                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (essaycontestBookInfo != null) {
                            bindEssaycontest(essaycontestBookInfo);
                        }
                    }
                });
    }

    /**
     * Sizes the cover background from the screen width and the aspect ratio of the placeholder
     * cover. If the ratio were 1.6, a 1080 px screen would give round(1080 / 1.6) = 675.
     */
    private void adjustCoverHeight() {
        double aspect = DrawableUtil.getAspectRatio(this, R.drawable.nocover640_400);
        double screenWidth = DisplayUtil.getScreenSize(this)[0];
        ViewGroup.LayoutParams params = coverBgContainer.getLayoutParams();
        params.height = (int) Math.round(screenWidth / (aspect));
        coverBgContainer.setLayoutParams(params);
        coverHeight = params.height;
    }

    private void showSharePopup() {
        // Shows the popup at the top of the top bar only while the activity is alive and the popup
        // is not already open.
        if (!isActivityDestroyed) {
            if (shareDialog != null && !shareDialog.isShowing()) {
                shareDialog.showAtLocation(topBarLayout, Gravity.TOP, 0, 0);
                EventTracker.trackBookAction(currentBook, "fenXiang");
            }
        }

    }

    /**
     * Rebuilds the whole stats line from currentBook's four counters, so callers must store the
     * new share count on currentBook before calling.
     */
    private void updateShareCount(long shareCount) {
        long viewCount = currentBook.getReaderCount();
        long wordCount = currentBook.getWordCount();
        long imgCount = currentBook.getImageCount();
        long actCount = currentBook.getShareCount();
        String statsDescription = String.format("%1$s阅读 · %2$s字 / %3$s图 / %4$s分享",
                viewCount,
                wordCount,
                imgCount,
                actCount);
        statsText.setText(statsDescription);
    }

    /**
     * Sets the comment title count and shows the open/close toggle only to the book's author. It
     * then shows either the list with the all-comments button, a tappable "no comments yet" tip,
     * or the "comments closed" tip.
     */
    private void updateCommentSection(ReadBook book) {
        commentTitleText.setText(String.format("作品评论(%1$s)", book.getCommentCount()));
        if (book.getAuthor().getId() == AccountManager.getInstance().getUserId()) {
            closeCommentToggle.setVisibility(View.VISIBLE);
            closeCommentText.setVisibility(View.VISIBLE);
        } else {
            closeCommentToggle.setVisibility(View.GONE);
            closeCommentText.setVisibility(View.GONE);
        }
        if (book.commentable) {
            closeCommentToggle.setChecked(false);
            topCommentsList.setVisibility(View.VISIBLE);
            // With comments present the all-comments button appears. With none, the tip invites
            // the user to write the first comment.
            if (book.getCommentCount() > 0) {
                noCommentsTip.setVisibility(View.GONE);
                allCommentsButton.setVisibility(View.VISIBLE);
            } else {
                noCommentsTip.setVisibility(View.VISIBLE);
                allCommentsButton.setVisibility(View.GONE);
                noCommentsTip.setText("居然还没评论？沙发是你的啦");
                noCommentsTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Writing a comment needs a login and permission to comment. Users without
                        // that permission get the bind-phone dialog instead.
                        if (AccountManager.getInstance().isLoggedIn()) {
                            if (!AccountManager.getInstance().canComment()) {
                                BindPhoneDialogHelper.showUserBindPhoneDialog(BookIndexActivity.this);
                                return;
                            }
                            if (bookId != null) {
                                Intent intent = new Intent();
                                intent.setClass(BookIndexActivity.this,
                                        NewCommentActivity.class);
                                intent.putExtra("bookid", Long.parseLong(
                                        bookId));
                                startActivity(intent);
                            }
                        } else {
                            LoginDialogHelper.showLoginDialog(BookIndexActivity.this);
                        }

                    }
                });
            }

        } else {
            // For a closed book the toggle shows checked. That matches updateCommentSwitch, which
            // sends "off" for a checked toggle.
            closeCommentToggle.setChecked(true);
            topCommentsList.setVisibility(View.GONE);
            allCommentsButton.setVisibility(View.GONE);
            noCommentsTip.setVisibility(View.VISIBLE);
            noCommentsTip.setText("作者已关闭评论");
        }
    }

    /**
     * Repaints every section from the given book. Both callers first store that book in
     * currentBook, which this method and rewardGuardView also read.
     */
    private void bindBook(ReadBook book) {

        if (book == null) {
            return;
        }
        new PumpkinDialog(this);
        // Builds the share dialog once if the URL is already known. Otherwise it starts the single
        // automatic share-info fetch.
        if (hasShareUrl()) {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(BookIndexActivity.this, new
                        ShareContent(book, shareUrl, 520));
            }
        } else if (NetworkUtil.isNetworkAvailable(BookIndexActivity.this) && !isShareRequested) {
            loadShareInfo();
        }
        ImageLoadUtil.displayBackgroundImage(coverImage, book.getCoverUrl(),
                R.drawable.img_nocover_320_200);

        if (book.getSigned() != 0) {
            findView(R.id.tv_book_index_signed).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.tv_book_index_signed).setVisibility(View.GONE);
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(book.getName());
        nameText.setText(ssb);

        long viewCount = book.getReaderCount();
        long wordCount = book.getWordCount();
        long imgCount = book.getImageCount();
        long actCount = book.getShareCount();
        String statsDescription = String.format("%1$s阅读 · %2$s字 / %3$s图 / %4$s分享",
                viewCount,
                wordCount,
                imgCount,
                actCount);
        statsText.setText(statsDescription);
        long catalogCount = book.getChaperCount();
        catalogCountText.setText("更新至" + catalogCount + "章");
        String updateTime = DateFormatUtil.formatUpdateTime(book.getUdpateTime());
        // Finished books show the "completed" text instead of the update time.
        updateTimeText.setText(book.isFinished() ? "已完结" : updateTime);
        TagUser author = book.getAuthor();
        authorNameView.setUser(author);
        // When the author views their own book, the birthday prompt appears only if their account
        // has no birthday set.
        if (author.getId() == AccountManager.getInstance().getUserId()) {
            Account account = AccountManager.getInstance().getCurrentAccount();
            if (account.getBirthday() != null && !account.getBirthday().equals("")) {
                birthdayPromptView.setVisibility(View.GONE);
            } else {
                birthdayPromptView.setVisibility(View.VISIBLE);
            }
        }
        bindAuthor(author);
        // The birthday image is only ever made visible here, never hidden, so it stays up for the
        // rest of the page's life.
        if (author.isInBirthdayRange()) {
            birthdayImageView.setVisibility(View.VISIBLE);
        }
        updatePumpkinCount(book.getPumpKin() == null ? 0 : book.getPumpKin().getCount());
        updateFavoriteState(book.isbookFav());
        updateFavoriteCount(book.getBookShelfCount());
        updateShareCount(book.getShareCount());
        rewardGuardView.bindBook(currentBook);
        // The cartoon row appears when the book has cartoon info. Its divider is hidden for
        // contest books.
        if (book.getCartoon_info() != null) {
            cartoonLayout.setVisibility(View.VISIBLE);
            cartoonText.setText(book.getCartoon_info().getRecommend_words());
            if (book.isInEssaycontest()) {
                cartoonSummaryDivider.setVisibility(View.GONE);
            } else {
                cartoonSummaryDivider.setVisibility(View.VISIBLE);
            }
        } else {
            cartoonLayout.setVisibility(View.GONE);
        }

        // The announcement is hidden only when it is blank and the viewer is not the author. The
        // author always sees it, with an edit link and a placeholder prompt when it is blank.
        if (!StringUtil.isNotBlank(book.getBroadcast_txt()) && AccountManager.getInstance().getUserId() != currentBook.getAuthor().getId()) {
            authorAnnounceLayout.setVisibility(View.GONE);

        } else {
            authorAnnounceLayout.setVisibility(View.VISIBLE);
            // 作者本人可以编辑公告，公告为空时显示提示内容
            if (AccountManager.getInstance().getUserId() == currentBook.getAuthor().getId()) {

                authorVipIcon.setVisibility(View.VISIBLE);
                authorAnnounceEdit.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(book.getBroadcast_txt())) {
                    authorAnnounceText.setText(book.getBroadcast_txt());
                } else {
                    authorAnnounceText.setText("写一些内容告知您的读者吧");
                }
                SpannableStringBuilder content = new SpannableStringBuilder("公告管理");
                // Underlines all four characters of the edit label.
                content.setSpan(new UnderlineSpan(), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                authorAnnounceEdit.setText(content);
            } else {
                authorVipIcon.setVisibility(View.GONE);
                authorAnnounceEdit.setVisibility(View.GONE);
                authorAnnounceText.setText(book.getBroadcast_txt() + "");
            }
        }
        if (StringUtil.isNotBlank(book.getSummary())) {
            summaryText.setVisibility(View.VISIBLE);
            summaryText.setText(book.getSummary());
            // getLineCount() is 0 until the TextView has a layout, so this four-line clamp may not
            // run on the first bind. The posted runnable checks the count again after layout to
            // decide whether the expand icon shows.
            if (!isSummaryExpanded && summaryText.getLineCount() > 4) {
                summaryText.setHeight(summaryText.getLineHeight() * 4);
            }
            summaryText.post(new Runnable() {
                @Override
                public void run() {
                    summaryExpandIcon.setVisibility(summaryText.getLineCount() > 4 ?
                            View.VISIBLE : View.GONE);
                }
            });
        } else {
            // A missing summary gets placeholder text. The visibility and height of summaryText
            // are left as they were.
            summaryText.setText("该书目前还没有简介");
        }
        List<BookTag> tags = book.getBookTags();
        if (tags != null) {
            // Old tag views are removed only when the new list has tags. An empty, non-null list
            // leaves the earlier tags in place.
            if (tags.size() > 0) {
                tagsLayout.removeAllViews();
                tagsLayout.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < tags.size(); i++) {
                BookTag tag = tags.get(i);
                TagView tagView = new TagView(this, tag.getName(), 10);

                // Each view carries its BookTag, so the shared click code can read the id, name
                // and official flag to open that category's book list.
                tagView.setTag(tag);
                tagView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        CategoryBookListActivity
                                .openCategory(mContext, ((BookTag) v.getTag()).getId() + "",
                                        ((BookTag) v.getTag()).getName(),
                                        Boolean.parseBoolean(((BookTag) v.getTag())
                                                .getOfficial()), "");
                        EventTracker.trackBookAction(currentBook, "baioQian");
                    }
                });
                tagsLayout.addView(tagView);
            }
        } else {
            tagsLayout.setVisibility(View.GONE);
        }

        // Sets the barrage button and overlay to match the stored preference, and logs an open or
        // closed event on each bind.
        if (AppSharedPrefs.getInstance().isShowBullet(bookId)) {
            barrageButton.setBackgroundResource(R.drawable.book_index_close_danmu);
            barrageView.setVisibility(ViewGroup.VISIBLE);
            EventTracker.trackBookAction(book, "openDanmu");
        } else {
            barrageButton.setBackgroundResource(R.drawable.book_index_open_danmu);
            barrageView.setVisibility(ViewGroup.INVISIBLE);
            EventTracker.trackBookAction(book, "closeDanmu");
        }

        // Books with the red-packet flag always show the packet view. The icon is hidden when
        // there is no packet info or no packets are left.
        if (book.isRed_packet_flag()) {
            redPacketView.bindBook(book);
            redPacketView.setVisibility(View.VISIBLE);
            redPacketIcon.setVisibility(View.VISIBLE);
            if (book.getRedPacketInfo() == null || book.getRedPacketInfo()
                    .getSurplus_pk_item_num() == 0) {
                redPacketIcon.setVisibility(View.GONE);
            }
        } else if (book.getWordCount() >= 5000 ||
                (AccountManager.getInstance().isLoggedIn() &&
                        book.getAuthor().getId() == AccountManager.getInstance().getCurrentAccount().getId())) {
            redPacketView.setVisibility(View.VISIBLE);
            redPacketView.bindBook(book);
            redPacketIcon.setVisibility(View.GONE);
        } else {
            redPacketView.setVisibility(View.GONE);
            redPacketIcon.setVisibility(View.GONE);
        }
        updateCommentSection(book);
    }

    public void openLogin() {
        Intent intent = new Intent(this, AccountLoginActivity.class);
        startActivity(intent);
    }

    public static void start(Context context, String bookId) {
        Intent intent = new Intent(context, BookIndexActivity.class);
        intent.putExtra("bookid", bookId);
        context.startActivity(intent);
    }

    private void bindAuthor(TagUser author) {
    }

    /**
     * Logs whether the contest book is votable, then fills the contest panel. The panel is made
     * visible only in the main package, and the vote details appear only for nominated books at
     * stages 3 and 4.
     */
    private void bindEssaycontest(EssaycontestBookCompetitionInfo essaycontestBookInfo) {
        EssaycontestBookCompetition info = essaycontestBookInfo.getEssaycontestBook();
        HashMap<String, String> conMap = new HashMap<String, String>();
        if (info.isVotable()) {
            conMap.put("参加征文", "可投票征文作品");
        } else {
            conMap.put("参加征文", "不可投票征文作品");
        }
        UmengEventTracker.onEvent(this, "read_visit_book_index_for_solicit", conMap);
        if (PackageUtil.isMainPackage()) {
            solicitLayout.setVisibility(View.VISIBLE);
        }
        solicitStatusText.setText(essaycontestBookInfo.getCompetitionInfo().getTitle());
        solicitTarget = essaycontestBookInfo.getCompetitionInfo().getTarget();
        essaycontestBookInfo.getCompetitionInfo().getEssaycontestFlowMode();
        // Flow mode 1 hides the vote details whatever the nomination or stage.
        if (essaycontestBookInfo.getCompetitionInfo().getEssaycontestFlowMode() == 1) {
            voteDetailLayout.setVisibility(View.GONE);
        } else {
            if (!info.isNominated()) {
                // don't show the vote information of this book
                voteDetailLayout.setVisibility(View.GONE);
            } else {
                essaycontestId = info.getEssaycontestId();
                essaycontestStage = info.getEssaycontestStage();
                // Stages 0, 1 and 5 hide the details and return before the vote and rank text is
                // filled. Stage 2 hides them but still fills the text. Stage 3 labels the link
                // "vote" and stage 4 labels it "popularity ranking".
                switch (essaycontestStage) {
                    case 0:
                    case 1:
                    case 5:
                        voteDetailLayout.setVisibility(View.GONE);
                        return;
                    case 2:
                        voteDetailLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        goVoteText.setText("投票");
                        break;
                    case 4:
                        goVoteText.setText("人气排名");
                        break;
                }
                // The link stays in the layout but is invisible when the book cannot be voted on,
                // except at stage 4, where it opens the ranking.
                if (!info.isVotable() && info.getEssaycontestStage() != 4) {
                    goVoteText.setVisibility(View.INVISIBLE);
                } else {
                    goVoteText.setVisibility(View.VISIBLE);
                }

                votesText.setText("票数：" + info.getVoteCount() + "            人气值：" + info
                        .getRenqi());

                EssaycontestBookCompetitionInfo.RankInfo rankInfo =
                        essaycontestBookInfo.getRankInfo();
                // The ranking string must be numeric, because Integer.parseInt throws otherwise.
                // Above 1000 only "beyond the top thousand" is shown, with the gap when it is not
                // -1. For example, ranking "1500" with a gap of 20 shows the gap to the next entry
                // as 20.
                if (Integer.parseInt(rankInfo.getRanking()) > 1000) {
                    if (rankInfo.getRenqiGap() != -1) {
                        voteRankText.setText("人气排名：千名之外 （与上一名相差"
                                + essaycontestBookInfo.getRankInfo().getRenqiGap() + "人气）");
                    } else {
                        voteRankText.setText("人气排名：千名之外");
                    }
                } else {
                    if (rankInfo.getRenqiGap() != -1) {
                        voteRankText.setText("人气排名：" + essaycontestBookInfo.getRankInfo()
                                .getRanking() + " （与上一名相差"
                                + essaycontestBookInfo.getRankInfo().getRenqiGap() + "人气）");
                    } else {
                        // First place with no gap value gets its own text instead of a plain rank.
                        if ("1".equals(rankInfo.getRanking())) {
                            voteRankText.setText("人气排名：" + rankInfo.getRanking() + "（放眼四顾，已茫茫不见敌手）");
                        } else {
                            voteRankText.setText("人气排名：" + rankInfo.getRanking());
                        }
                    }
                }
            }
        }

    }

    /**
     * Parses the response's data array itself and ignores the pre-parsed list. A non-empty result
     * shows the container with a new adapter. An empty one leaves the container as it was.
     */
    public void loadRelatedBooks() {
        String url = String.format(ApiUrls.recommendBooksInBookIndexUrl, bookId);
        new ApiRequest(url).get(new HashMap<String, String>(), new
                TYJsonArrayResponseHandler<BaseModuleBean>() {

                    @Override
                    public void success(String responseString,
                                        ArrayList<BaseModuleBean> datas) {
                        ArrayList<ReadBook> bookList = new ArrayList<ReadBook>();
                        JSONObject dataObj = null;
                        JSONArray dataArray = null;
                        try {
                            dataObj = new JSONObject(responseString);
                            dataArray = dataObj.getJSONArray("data");
                            if (dataArray != null) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    bookList.add(BookParser.parse(dataArray.getJSONObject(i)));
                                }
                            }
                            if (bookList.size() > 0) {
                                recommendContainer.setVisibility(View.VISIBLE);
                                relatedBooksAdapter = new RecommendBookAdapter(BookIndexActivity
                                        .this, bookList);
                                relatedBooksList.setAdapter(relatedBooksAdapter);
                            }
                        } catch (ErrorMsgException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Fades the reward mask out over 200 ms, then hides it and, when asked to, opens the reward
     * dialog.
     */
    private void animateRewardMask(final boolean showRewardDialog) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isRewardMaskAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rewardMaskView.setVisibility(View.GONE);
                if (showRewardDialog) {
                    showRewardDialog(rootLayout);
                }
                isRewardMaskAnimating = false;
            }
        });
        rewardMaskView.startAnimation(alphaAnimation);
    }

    /**
     * The reward dialog is built once. It includes share content only if the share URL was already
     * known when it was built.
     */
    private void showRewardDialog(View parent) {
        if (currentBook == null) {
            return;
        }
        if (rewardDialog == null) {
            if (hasShareUrl()) {
                rewardDialog = new RewardDialog(this, parent, currentBook, new ShareContent
                        (currentBook, shareUrl, 521));
            } else {
                rewardDialog = new RewardDialog(this, parent, currentBook, null);
            }

            rewardDialog.setOnPropsSelectedListener(new RewardDialog.PropsSelectListener() {
                @Override
                public void onPropsSelected(Props props) {
                    // Adds the chosen item's coins to the shown total at once. For example, 100
                    // shown plus a 50-coin item shows 150, and then the author and the book are
                    // fetched again for server values.
                    int goldNum = props.getOriginalCoins();
                    int coinAmount = rewardGuardView.getCurrentRewardCoinCount();
                    rewardGuardView.setRewardCoins(coinAmount + goldNum);
                    if (currentBook != null) {
                        long authorId = currentBook.getAuthor().getId();
                        loadAuthor(authorId);
                        loadBookInfo();
                    }
                }
            });
        }
        rewardDialog.show();
    }

    private ReadBook parseBook(JSONObject bookObject) throws ErrorMsgException, JSONException {
        // The author comes from "author_tag" and is required, since getJSONObject throws if it
        // is missing.
        ReadBook book = BookParser.parse(bookObject);
        book.setAuthor(UserParser.parseTagUser(bookObject.getJSONObject("author_tag")));

        // pumpkin_info is optional. Without it, the book keeps whatever pumpkin the parser set,
        // and loadBookInfo then falls back to the database.
        JSONObject json = bookObject.optJSONObject("pumpkin_info");

        if (json != null) {
            BookPumpKin pumpKin = PumpkinParser.parse(book.getId(), json);
            book.setPumpKin(pumpKin);
        }

        return book;
    }

    private void loadAuthor(long authorId) {
        String url = String.format(ApiUrls.userInfoByIdUrl, String.valueOf(authorId));
        new ApiRequest(url).get(new HashMap<String, String>(), new
                TYJsonStringResponseHandler() {

                    @Override
                    public void success(String responseString) {
                        JSONObject jso = null;
                        BasicUser author = null;
                        try {
                            jso = new JSONObject(responseString);
                            jso = jso.getJSONObject("data");
                            author = UserParser.parseBasicUser(jso, null);
                        } catch (ErrorMsgException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The refreshed author is stored on the book and written back to the
                        // database. An answer that gives no author keeps the one the book has.
                        if (currentBook != null && author != null) {
                            currentBook.setAuthor(author);
                            try {
                                DatabaseHelper.getInstance().getTangYuanDatabase()
                                        .getBookInfoDao()
                                        .update(currentBook);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        bindAuthor(author);
                    }
                });
    }

    /**
     * Sends the new announcement as a GET parameter. On success the text is shown as typed,
     * without fetching the book again.
     */
    private void postBroadcast(final String content) {
        String url = String.format("http://api.bookapp.example/book/broadcast/%1$s.json", bookId);
        HashMap<String, String> param = new HashMap<>();
        param.put("content", content);
        new ApiRequest(url).get(param, new EmptyResponseCallback() {
            @Override
            public void onSuccess() {
                authorAnnounceText.setText(content);
            }
        });

    }

    /**
     * Runs after the toggle has already flipped, so a checked toggle sends "off" and an unchecked
     * one sends "on".
     */
    private void updateCommentSwitch(ReadBook book) {
        String param = (closeCommentToggle.isChecked()) ? "off" : "on";
        String url = String.format(ApiUrls.bookCommentSwitchUrl, book.getId(), param);
        HashMap<String, String> params = new HashMap<>();

        new ApiRequest(url).post(params, new HttpCallback<BookCommentSwitch.DataBean>() {
            @Override
            public void onSuccess(BookCommentSwitch.DataBean data) {
                // Result 1 shows the server's tip and unchecks the toggle. Result 0 sets the
                // toggle from the server's commentable value. For super VIP users, each setChecked
                // that changes the state also updates currentBook.commentable through the
                // checked-change listener.
                if (data.result == 1) {
                    ToastUtil.show(BookIndexActivity.this, data.tips);
                    closeCommentToggle.setChecked(false);
                } else if (data.result == 0) {
                    if (data.commentable == 1) {
                        closeCommentToggle.setChecked(false);
                    } else {
                        closeCommentToggle.setChecked(true);
                    }
                    ToastUtil.show(BookIndexActivity.this, data.tips);
                }
            }
        });
    }

    /**
     * Switches the favorite icons and label between favorited and not favorited. The count text is
     * light gray in both states.
     */
    private void updateFavoriteState(boolean isFav) {
        if (isFav) {
            favoriteStatusIcon.setImageResource(R.drawable
                    .bg_book_index_btn_select_catelog);
            favorTopIcon.setBackgroundResource(R.drawable.icon_fared_white);
            favorText.setText("已收藏");
            favorText.setTextColor(this.getResources().getColor(R.color.gray_light));
            favoriteCountText.setTextColor(this.getResources().getColor(R.color.gray_light));
        } else {
            favoriteStatusIcon.setImageResource(R.drawable.bg_book_index_btn_catelog);
            favorText.setText("收藏至书架");
            favorText.setTextColor(this.getResources().getColor(R.color.tangyuan_drak_gray));
            favoriteCountText.setTextColor(this.getResources().getColor(R.color.gray_light));
            favorTopIcon.setBackgroundResource(R.drawable.icon_far_white);
        }
    }

    /**
     * NumberFormatUtil formats the shelf count for display.
     */
    private void updateFavoriteCount(long favCount) {
        favoriteCountText.setText(NumberFormatUtil.format(favCount));
    }

    private void updatePumpkinCount(long count) {
    }

    public void updateSceneMode(int sceneMode) {
    }

    /**
     * Created in onCreate, so it runs on the main thread. Any message fetches the next bullet page
     * if the last page had records, and loadBulletsIfNeeded checks the network, the in-flight flag
     * and the preference again.
     */
    class BarrageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (hasMoreBullets) {
                loadBulletsIfNeeded();
            }
        }
    }
}
