/*
 * Drives the reading screen on top of BaseReadActivity: it builds the top and bottom menu bars,
 * the lock and subscribe overlays of both page views, and the setting, share, reward and favorite
 * dialogs, then routes their clicks to login, comment, share, purchase and catalog screens.
 * EventBus messages delivered on the main thread report chapter changes, favorite, login, energy
 * and red packet updates; each one updates the book state, sends analytics, or sends the user to
 * InterfereReadingActivity. A Timer started at the end of setupMenuViews counts active reading
 * seconds and reloads the bottom ad once the configured interval has passed, and onDestroy cancels
 * both tasks and releases the ads. The red packet check keeps word, second and in-flight counters
 * that RedPacketPrepareTask resets by posting status messages back to onReaderRedPacket.
 */
package com.lordalio.module.reader;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.ADStatisticsMessage;
import com.ixneren.gluepudding.ad.AdView;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.ad.message.EnergyTaskEvent;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.messages.AdViewWaitMessage;
import com.ixneren.gluepudding.messages.ReadViewTouchMessage;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.util.WeakReferenceHandler;
import com.col.shenqi.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.application.config.ReaderLayoutStyle;
import com.lordalio.config.ActionDispatcher;
import com.lordalio.ad.AdConfig;
import com.lordalio.ad.AdSwitch;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.book.RedPacketPrepareInfo;
import com.lordalio.content.bean.reward.Props;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.ReadBookDao;
import com.lordalio.content.db.model.BookRead;
import com.lordalio.content.db.model.ChapterRead;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.ConfigManager;
import com.lordalio.content.net.request.RedPacketRequest;
import com.lordalio.content.network.NetworkManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.ad.DrawableIntEvaluator;
import com.lordalio.ad.ReadSettingHelper;
import com.lordalio.ad.RewardVideoAd;
import com.lordalio.ad.ShareImageCache;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.helper.analytics.ReaderEventTracker;
import com.lordalio.message.comment.HolidayActivityMessage;
import com.lordalio.message.jscallback.JSShareToSNSMessage;
import com.lordalio.message.read.BookCommentCountChangedMessage;
import com.lordalio.message.read.BookEndPageViewShowEvent;
import com.lordalio.message.read.BookFavoritedMessage;
import com.lordalio.message.read.BookUserWantToRemoveAdMessage;
import com.lordalio.message.read.ReadChapterChangeMessage;
import com.lordalio.message.reader.ReaderRedPacketMessage;
import com.lordalio.message.reader.ReaderSubscriptMessage;
import com.lordalio.message.reader.RefreshReaderViewMessage;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.comment.CommentSource;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.common.task.BookFavoriteTask;
import com.lordalio.module.guard.BecomeGuardActivity;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.util.AdStatisticsTracker;
import com.lordalio.module.read.util.ReadAdQueue;
import com.lordalio.module.read.util.ReaderIntentService;
import com.lordalio.module.read.view.YView;
import com.lordalio.module.reader.listener.ReadPageListener;
import com.lordalio.module.reader.menu.ReadSettingMenu;
import com.lordalio.module.reader.view.BookEndView;
import com.lordalio.module.reader.view.ChapterListDialog;
import com.lordalio.module.reader.view.ReadBookAdView;
import com.lordalio.module.reader.view.RedPacketHintDialog;
import com.lordalio.module.redpacket.RedPacketActivity;
import com.lordalio.module.redpacket.view.RedPacketDialog;
import com.lordalio.module.reward.dialog.RewardDialog;
import com.lordalio.module.share.ShareContent2;
import com.lordalio.module.share.ShareDialog;
import com.lordalio.module.share.ShareUrlBuilder;
import com.lordalio.module.subscript.SubscriptDialog;
import com.lordalio.module.subscript.SubscriptListener;
import com.lordalio.module.subscript.SubscriptSelectChaptersActivity;
import com.lordalio.module.user.EnergyManager;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.coin.UserCoinPortletActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipGradeActivity;
import com.lordalio.util.PermissionRequester;
import com.lordalio.util.ToastUtil;
import com.lordalio.umeng.UmengBookTracker;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.widget.ActionMenuDialog;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.umeng.airec.RecAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读器主界面
 */
public class ReadMainActivity extends BaseReadActivity implements ReadPageListener, ScreenAutoTracker {

    //配置菜单
    private ReadSettingMenu settingMenu = null;
    //打赏弹窗
    private RewardDialog rewardDialog = null;
    //分享弹窗
    private ShareDialog shareDialog = null;

    /**
     * Replaced by a new dialog on every "more chapters" click in setupMenuViews; onResume
     * refreshes it whenever one exists.
     */
    private ChapterListDialog chapterListDialog = null;

    /**
     * Three-entry menu whose first entry is the question text; initMenus acts only on position 1
     * (favorite, or the login dialog) and position 2 (dismiss), so a tap on the title does
     * nothing.
     */
    private ActionMenuDialog favoriteMenuDialog = null;

    //顶部按钮
    private View topMenuBar;
    private ImageButton backButton; //顶部返回按钮

    private ImageButton settingButton; //顶部配置按钮

    /**
     * Looked up in the bottom menu bar layout in setupMenuViews, not in the top bar.
     */
    private ImageButton catalogButton; //顶部目录按钮

    //底部按钮
    private View bottomMenuBar;
    /**
     * Hidden during setup, shown by showBottomMenu and toggleMenu, hidden again by hideAllMenus;
     * its image is set by updateRewardIcon or cycled by the birthday animator.
     */
    private ImageView rewardButton;
    /**
     * Its visibility is the signal both showBottomMenu's 5-second auto-hide and toggleMenu read to
     * tell the reward-only bar from the full menu.
     */
    private View subBottomMenuBar;
    private ImageButton favoriteButton;
    private ImageButton commentButton;
    /**
     * Found in the top bar with the id read_bottom_share, so its clicks reach the share case of
     * actionButtonClick.
     */
    private ImageButton shareButton; //分享按钮

    private TextView cartoonText;
    private View cartoonDashLine;
    private View redPacketIcon;
    /**
     * Opens RedPacketActivity; the separate redPacketIcon only marks whether the book carries the
     * red packet flag.
     */
    private ImageButton redPacketButton;

    //夜间开关
    private ImageButton nightModeButton;

    private ImageView favoriteTipStar;
    /**
     * 判断是否已点击分享
     */
    private boolean shareClicked = false;
    /**
     * Cleared by hideAllMenus and read by the share dialog's dismiss listener, which reopens the
     * bottom menu only when this and shareClicked are both true.
     */
    private boolean menuShown = false;
    private BookEndView bookEndView;

    /**
     * Local auto-buy choice made on the subscribe views; toggleAutoBuy copies it to both page
     * views and their articles, and the buy-now flow passes it to the purchase and to
     * ReaderSubscriptMessage.
     */
    private boolean autoBuySelected = false;

    /**
     * Words of chapters that reached the red packet check, summed until a packet is requested,
     * opened, fails, or the maximum from config is passed.
     */
    private int readWordCount;
    /**
     * Active reading seconds for the red packet rule; the read timer adds one per tick and
     * onReaderRedPacket zeroes it together with readWordCount.
     */
    private int readSeconds;
    /**
     * Ticks of reading time still allowed without a touch; each 1-second tick spends one and a
     * touch restores 10, so after 10 s with no touch readSeconds and readDuration stop growing.
     */
    private int idleCountdown;

    /**
     * Created in onCreate only when the network is up, or later for energy task 1; destroyed in
     * onDestroy.
     */
    private RewardVideoAd rewardVideoAd;
    /**
     * Built once in setupMenuViews and handed to the page view; onDestroy releases it and sets it
     * to null.
     */
    private ReadAdQueue adQueue = null;
    /**
     * Makes the first chapter change skip loadBottomAd, leaving the first bottom ad load to the
     * refresh timer, whose first tick passes because lastAdLoadTime starts at -1.
     */
    private boolean firstChapterChange = true;
    /**
     * 1 while a RedPacketPrepareTask is pending; new status-0 checks return early until a status 2
     * or -1 message sets it back to 0.
     */
    private int redPacketRequesting = 0;

    /**
     * Cover image shown inside the favorite tip, filled from the book's cover URL in
     * setupMenuViews.
     */
    private ImageView favoriteTipCover;

    /**
     * Runs after the base class handles the click and dispatches on the view id; ids not listed
     * here fall through untouched. Favorite and reward require a network connection and a login,
     * otherwise they show a toast or the login dialog.
     */
    @Override
    public void actionButtonClick(View v) {
        super.actionButtonClick(v);
        switch (v.getId()) {
            case R.id.btn_book_end_favorite:
            case R.id.read_bottom_favorite:
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.show(this, "网络连接异常，请检查网络情况！");
                    return;
                }
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (book != null) {
                        // The event is logged from the state before toggling, so an unfavorited
                        // book logs the favorite event.
                        if (!book.isbookFav())
                            logReaderEvent("shouCang", "");
                        else
                            logReaderEvent("quXiaoShouCang", "");
                        // Requests the opposite of the current favorite state; the button art
                        // changes only in onBookFavoritedChanged, when a BookFavoritedMessage
                        // arrives.
                        new BookFavoriteTask(this, book, !book.isbookFav(), "readerPage").execute();
                    }
                } else {
                    LoginDialogHelper.showLoginDialog(this);
                    logReaderEvent("dengLu", "");
                }
                break;
            case R.id.btn_book_end_comment:
                //评论
                UmengEventTracker.onEvent(this, "read_end_page_comment", "is_login",
                        String.valueOf(AccountManager.getInstance().isLoggedIn()));
                // The book object goes to CommentActivity through IntentDataManger under a key
                // made of the current millisecond time, and only that key travels in the intent as
                // "data_key".
                String currentTime = String.valueOf(System.currentTimeMillis());
                IntentDataManger.Companion.getInstance().putData(currentTime, book);
                Intent commentIntent = new Intent(this, CommentActivity.class);
                commentIntent.putExtra("bookid", bookId);
                commentIntent.putExtra("fromtype", CommentSource.ALL);
                commentIntent.putExtra("data_key", currentTime);
                this.startActivity(commentIntent);
                logReaderEvent("pingLun", "");
                break;
            case R.id.read_chapter_comment:
                //评论
                if (book != null) {
                    // Same hand-off as the book-end comment, but keyed to the current chapter id
                    // with the chapter comment source.
                    String currentTime2 = String.valueOf(System.currentTimeMillis());
                    IntentDataManger.Companion.getInstance().putData(currentTime2, book);
                    String chapterId = getChapterId();
                    Intent chapterCommentIntent = new Intent(this, CommentActivity.class);
                    chapterCommentIntent.putExtra("bookid", book.getId());
                    chapterCommentIntent.putExtra("chapterid", chapterId);
                    chapterCommentIntent.putExtra("fromtype", CommentSource.CHAPTER);
                    chapterCommentIntent.putExtra("data_key", currentTime2);
                    this.startActivity(chapterCommentIntent);
                    logReaderEvent("pingLun", "");
                }

                break;
            case R.id.read_bottom_night_mode_switcher:
                // Night switch: any scene mode other than 69634 is saved as the daytime theme and
                // replaced by 69634; 69634 is replaced by the saved daytime theme, default 69633.
                // Example: mode 69633 becomes 69634 with 69633 saved, and the next tap restores
                // 69633.
                int theme = prefs.getReaderSceneMode(69633);
                if (theme != 69634) {
                    prefs.setReadDaytimeThemeId(theme);
                    prefs.setReaderSceneMode(69634);
                } else {
                    prefs.setReaderSceneMode(prefs.getReadDaytimeThemeId(69633));
                }
                // switchTheme reads the mode back from prefs, so it always applies what was just
                // stored.
                switchTheme(prefs.getReaderSceneMode(69633));
                break;
            case R.id.btn_book_end_reward:
            case R.id.read_bottom_reward:
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.show(this, "网络连接异常，请检查网络情况！");
                    return;
                }
                if (AccountManager.getInstance().isLoggedIn()) {
                    // The dialog is built once, with the theme at first open; later theme changes
                    // reach it through switchTheme calling applyTheme.
                    final int theme2 = prefs.getReaderSceneMode(69633);
                    if (rewardDialog == null) {
                        rewardDialog = new RewardDialog(this, rootView, book, theme2,
                                new ShareInfoProvider(book, 529), true);
                        rewardDialog.setOnPropsSelectedListener(new RewardDialog.PropsSelectListener() {
                            @Override
                            public void onPropsSelected(Props props) {
                                // The selected prop's getOriginalCoins value is added to the
                                // reward total on the book-end page.
                                int rewardCoins = props.getOriginalCoins();
                                if (bookEndView != null) {
                                    bookEndView.addReward(rewardCoins);
                                }
                            }
                        });
                    }

                    UmengEventTracker.onEvent(this, "book_read_reward_chapter");
                    rewardDialog.show();
                    logReaderEvent("daShang", "");
                } else {
                    LoginDialogHelper.showLoginDialog(this);
                    logReaderEvent("dengLu", "");
                }
                break;
            case R.id.btn_book_end_share:
            case R.id.read_bottom_share:
                //分享
                if (!shareDialog.isShowing()) {
                    int[] size = DisplayUtil.getScreenSize(v.getContext());
                    shareDialog.setHeight(size[1]);
                    if (v.getId() == R.id.btn_book_end_share) {
                        UmengEventTracker.onEvent(this, "read_end_page_share_click", "is_login",
                                String.valueOf(AccountManager.getInstance().isLoggedIn()));
                    }
                    shareDialog.update();
                    shareDialog.showAtLocation(bottomMenuContainer, Gravity.TOP, 0, 0);
                    // Records that the dialog was opened from a button, which its dismiss listener
                    // in initMenus checks before restoring the bottom menu.
                    shareClicked = true;
                    logReaderEvent("fenXiang", "");
                } else {
                    shareDialog.dismiss();
                    shareClicked = false;
                }
                break;
            case R.id.layout_book_end_cartoon:
            case R.id.tv_book_end_simple_cartoon_recommend:
            case R.id.tv_read_cartoon:
                // All three cartoon entries open the same turn URL through LinkRouter; without
                // cartoon info the click does nothing.
                if (book != null && book.getCartoon_info() != null) {
                    LinkRouter.open(this, book.getCartoon_info().getTurn_url());
                }
                break;
        }
    }

    /**
     * Closes the reader without the readerClosed flag and the EnergyManager clearing that
     * onBackPressed performs.
     */
    public void actionTopBarBack(View v) {
        finish();
    }

    /**
     * 选择目录
     */
    public void actionTopBarCatalog(View v) {
        // Opens the catalog for this book with the current chapter highlighted; both ids travel as
        // strings.
        Intent intent = new Intent(this, BookCatalogActivity.class);
        intent.putExtra("IsFromBookIndex", false);
        intent.putExtra("BookId", String.valueOf(bookId));
        intent.putExtra("HighLightChapterId", String.valueOf(getChapterId()));
        startActivityForResult(intent, 1);
        logReaderEvent("muLu", "");
    }

    /**
     * 设置
     */
    public void actionTopBarSetting(View v) {
        // Acts as a toggle; before showing, the menu gets the current subscription state and scene
        // mode, and drops below the button's parent view.
        if (!settingMenu.isShowing()) {
            settingMenu.updateSubscript(book);
            settingMenu.selectTheme(prefs.getReaderSceneMode(69633));
            settingMenu.showAsDropDown((View) v.getParent());
            logReaderEvent("yueDuSheZhi", "");
        } else {
            settingMenu.dismiss();
        }
    }

    /**
     * 返回页面属性
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // Adds the stored page orientation (default 34) to the page's tracking properties; if
        // reading it throws, the empty object is returned instead.
        JSONObject json = new JSONObject();
        try {
            json.put("pageOrientation", AppSharedPrefs.getInstance().getReaderPageOrientation(34));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 345 with RESULT_OK closes the reader and opens BookIndexActivity for
            // the same book and chapter, with NEW_TASK and CLEAR_TOP.
            case 345:
                if (resultCode == RESULT_OK) {
                    finish();
                    Intent indexIntent = new Intent(this, BookIndexActivity.class);
                    indexIntent.putExtra("bookid", bookId);
                    indexIntent.putExtra("chapterid", getChapterId());
                    indexIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(indexIntent);
                }
                break;

        }
        // Every result, whatever its request code, is also forwarded to ShareClient when one
        // exists so a share authorization can complete.
        if (ShareClient.getInstance() != null) {
            ShareClient.getInstance().authcallback(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling: marks the reader closed for
        // InterfereReadingActivity and clears EnergyManager's state.
        InterfereReadingActivity.readerClosed = true;
        EnergyManager.getInstance().clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookCommentCountChanged(BookCommentCountChangedMessage message) {
        // Marks the book as commented and reloads the book-end page so its comment display
        // follows.
        book.setCommented(true);
        if (bookEndView != null) {
            bookEndView.reloadBook();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookEndViewShow(BookEndPageViewShowEvent event) {
        // Besides refreshing state, bookEnded makes filterTrackParams return null for every later
        // tracked event.
        bookEnded = true;
        refreshBookState(false);
        // 完本页信息
        new Thread(()->{
            try{
                book.pageOrientation = pageOrientation;
                AnalyticsManager.getInstance().trackWithObject("bookEndPageView", book);
            }catch (Exception e){
                e.printStackTrace();
            }
        }).start();


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookFavoritedChanged(BookFavoritedMessage message) {
        // Ignored once the activity is destroyed, so the favorite state copied below is not updated
        // then either.
        if (isActivityDestroyed()) {
            return;
        }
        boolean isFavorited = message.isFavorited();
        BookRead favoritedBook = message.getBook();
        // Copies the favorite flag, time and shelf count from the message's book so later toggles
        // start from the new state.
        if (book != null && favoritedBook != null) {
            book.setFav(favoritedBook.isFav());
            book.setFavTime(favoritedBook.getFavTime());
            book.setBookShelfCount(favoritedBook.getBookShelfCount());
        }
        favoriteButton.setBackgroundResource(isFavorited ? R.drawable.icon_read_end_fared_white
                : R.drawable.icon_read_end_far_white);
        // Hides the favorite tip at once, clearing any running fade, and shows the matching star
        // for when it appears again.
        if (favoriteTipContainer != null && favoriteTipView != null) {
            favoriteTipStar.setImageResource(isFavorited ? R.drawable.star_icon_1 : R.drawable.star_icon);
            favoriteTipContainer.clearAnimation();
            favoriteTipContainer.setVisibility(View.GONE);
        }
        //完本页收藏按钮回调处理
        if (bookEndView != null) {
            // Passes the new state and shelf count to the book-end page and refreshes the current
            // page's status.
            bookEndView.setFavorite(isFavorited, message.getBook().getBookShelfCount());
            getPageView().refreshStatus("升级收藏状态");

        }
        // Drops any queued tip show or hide message so it cannot bring the tip back after the
        // change.
        favoriteTipHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookUserWantToRemoveAd(BookUserWantToRemoveAdMessage message) {

        // Logged in and online opens the VIP page, logged in but offline shows a toast, logged out
        // shows the login dialog.
        if (AccountManager.getInstance().isLoggedIn()) {
            if (NetworkManager.getInstance().isNetworkAvailable()) {
                MyVipActivityNew.actionStart(this);
            } else {
                ToastUtil.show(this, "网络不太好，请稍后再试");
            }
        } else {
            LoginDialogHelper.showLoginDialog(this);
            logReaderEvent("dengLu", "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the closed flag so the delayed first-chapter check scheduled in setupMenuViews
        // can run for this reader.
        InterfereReadingActivity.readerClosed = false;
        refreshReader();

        // The reward video ad is only prepared when the network is up at creation; energy task 1
        // can create it later.
        if (NetworkUtil.isNetworkAvailable(this)) {
            rewardVideoAd = new RewardVideoAd(this, bookId);
        }
    }

    @Override
    public void onDestroy() {
        // Both timer tasks are cancelled and nulled before the ads are destroyed, so no tick
        // reloads the bottom ad or touches views once teardown starts.
        if (readTimer != null) {
            readTimer.cancel();
        }
        readTimer = null;
        if (readTimeTask != null) {
            readTimeTask.cancel();
        }
        readTimeTask = null;

        if (adRefreshTask != null) {
            adRefreshTask.cancel();
        }
        adRefreshTask = null;

        if (bottomAdProxy != null) {
            bottomAdProxy.onDestoryAD();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.destroyAd();
        }
        if (adQueue != null) {
            adQueue.release();
        }
        adQueue = null;
        if (birthdayAnimator != null) {
            birthdayAnimator.cancel();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnergyChanged(ReaderEnergyEvent event) {
        // Exit requests repeat the back-press cleanup, then finish 200 ms later through a runnable
        // posted on favoriteTipView.
        if (event.type == ReaderEnergyEvent.TYPE_EXIT) {
            InterfereReadingActivity.readerClosed = true;
            EnergyManager.getInstance().clear();
            favoriteTipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnergyTaskMessage(EnergyTaskEvent event) {
        // Task codes: 1 shows the reward video, creating it first when online and none exists; 3
        // replaces it with a new instance; 6 logs energy use for the event's chapter when the
        // current chapter has both real and getOriginalEnergy values above 0; 2 logs watching an
        // ad for energy. Other codes are ignored.
        int task = event.getTask();
        switch (task) {
            case 1:
                if (NetworkUtil.isNetworkAvailable(this)&&rewardVideoAd==null) {
                    rewardVideoAd = new RewardVideoAd(this, bookId);
                }
                if (rewardVideoAd != null) {
                    rewardVideoAd.showAd(event.getContext());
                }
                break;
            case 3:
                rewardVideoAd.destroyAd();
                rewardVideoAd = new RewardVideoAd(this, bookId);
                break;
            case 6:
                if (getCurrentChapter().getRealEnergy() > 0 && getCurrentChapter().getOriginalEnergy() > 0) {
                    logEnergyEvent(AnalyticsManager.CONSUME_ENERGY_WITH_CHAPTERS, getCurrentChapter().getRealEnergy(), event.getmChapterId());
                }
                break;
            case 2:
                logEnergyEvent(AnalyticsManager.WATCH_AD_TO_RECOVER_ENERGY, getCurrentChapter().getRealEnergy(), getCurrentChapter().getChapterId());
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHolidayActivity(HolidayActivityMessage message) {

        // Each activity id is cast to Integer and passed to updateRewardIcon; since every call
        // sets the image, the last id decides the icon.
        for (int i = 0; i < message.getActivityList().size(); i++) {
            updateRewardIcon((Integer) message.getActivityList().get(i));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJsshareToSNSChanged(JSShareToSNSMessage message) {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (book != null && message.isSuccess()) {
            book.setShareCount(book.getShareCount() + 1);
            if (bookEndView != null) {
                bookEndView.setShareCount(book.getShareCount());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 小说阅读 按音量键 翻页
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys turn pages only when pageOrientation is not YView.ORIENTATION_SCROLL and the preference is on.
            // Returning true keeps the system from changing the volume.
            boolean isPageMode = pageOrientation != YView.ORIENTATION_SCROLL;
            boolean isVolPageTurn = prefs
                    .isVolumeKeyPager();
            if (isPageMode && isVolPageTurn) {
                // Up turns back a page, down turns forward.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    turnPagePrev();
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    turnPageNext();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The matching key-up is consumed under the same two conditions, so releasing the key does
        // not change the volume either.
        boolean isPageMode = pageOrientation != YView.ORIENTATION_SCROLL;
        boolean isVolPageTurn = prefs
                .isVolumeKeyPager();
        if (isPageMode && isVolPageTurn) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                    || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderChapterChanged(ReadChapterChangeMessage message) {

        // Reached from ReadChapterChangeMessage and, with a null message, from the delayed check
        // in setupMenuViews; a null message skips the chapterRead analytics but runs the energy
        // gate.
        if (getCurrentChapter() == null) {
            return;
        }
        if (message != null) {
            try {
                JSONObject extra = new JSONObject();
                extra.put("bookId", book.getId());
                extra.put("bookName", book.getName());
                extra.put("chapterId", getCurrentChapter().getChapterId());
                extra.put("signed", book.signed);
                extra.put("finished", book.isFinished);
                // The tag array is added only when the tag list exists; each tag is put as
                // returned by getTagList.
                if (book != null && book.getTagList() != null) {
                    JSONArray tags = new JSONArray();
                    for (int i = 0; i < book.getTagList().size(); i++) {
                        tags.put(book.getTagList().get(i));
                    }
                    extra.put("bookTags", tags);
                }
                AnalyticsManager.getInstance().trackWithUser("chapterRead", extra);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Only the first call, usually the delayed null call, skips the bottom ad reload; every
        // later chapter change reloads it.
        if (firstChapterChange) {
            firstChapterChange = false;
        } else {
            loadBottomAd();
        }

        refreshBookState(false);
        int realEnergy = getCurrentChapter().getRealEnergy();
        int energyLimit = EnergyManager.getInstance().getEnergyLimit();
        // Chapters EnergyManager reports as recorded return here, so the gate below runs once per
        // chapter id.
        if (EnergyManager.getInstance().isChapterRecorded(getChapterId())) {
            return;
        }
        //判断用户是否是登陆和网络连接情况
        boolean aBoolean = AccountManager.getInstance().isLoggedIn();
        boolean aBoolean1 = NetworkUtil.isNetworkAvailable(BaseApp.getApp());
        boolean aBoolean2 = getCurrentChapter().getRealEnergy() > 0 ? true : false;
        String err = "isLog " + aBoolean + "  netOk:" + aBoolean1 + "   needEnergy " + aBoolean2;
        // First gate: a chapter costing energy (real energy above 0) while logged out or offline
        // opens InterfereReadingActivity with limit 0 and records the chapter as blocked. Example:
        // cost 3, logged in, offline leads here.
        if (aBoolean2 && (!aBoolean || !aBoolean1)) {

            InterfereReadingActivity.start(this, 0, bookId, getChapterId());
            EnergyManager.getInstance().recordBlockedChapter(getChapterId(), realEnergy);
            return;
        } else {
            // Only when bookId is empty but bookKey is set and the chapter reports 0 energy, the
            // stored chapter rows are queried and the first row's energy is copied onto the
            // current chapter.
            if (TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(bookKey)) {
                //从数据库中查回章节所需能量值
                if (realEnergy == 0) {
                    List<ReadChapter> bookChapters = DatabaseHelper.getInstance().getTangYuanDatabase()
                            .getReadChapterDao().getBookChapters(bookId, getCurrentChapter().getChapterId());
                    if (getCurrentChapter().getRealEnergy() == 0 && bookChapters != null && bookChapters.size() > 0) {
                        getCurrentChapter().setRealEnergy(bookChapters.get(0).getRealEnergy());
                    }
                }
            }

            int userEnergy = EnergyManager.getInstance().getUserEnergy();
            //判断能量值是否足够
            err = "\n当前值用户的能量值: " + userEnergy + "\n当前章节需要能量值: " + realEnergy + "\n 章节id   " + getCurrentChapter().getChapterId()
                    + "\n isBuyout   " + book.isBuyOut() + "\n isSuperVip   " + AccountManager.getInstance().isSvip();
            // Second gate: not enough energy blocks non-SVIP users. Example: user energy 2,
            // chapter cost 5 gives 2 - 5 = -3, so InterfereReadingActivity opens with the energy
            // limit; with energy 5 the chapter is recorded as read at cost 5.
            if ((userEnergy - realEnergy) < 0 && !AccountManager.getInstance().isSvip()) {
                InterfereReadingActivity.start(this, energyLimit, bookId, getChapterId());
                EnergyManager.getInstance().recordBlockedChapter(getChapterId(), realEnergy);
            } else {
                EnergyManager.getInstance().recordReadChapter(getChapterId(), realEnergy);
            }
            // Logs energy use for chapters whose real energy is 0 while getOriginalEnergy is above
            // 0.
            if (getCurrentChapter().getRealEnergy() == 0 && getCurrentChapter().getOriginalEnergy() > 0) {
                logEnergyEvent(AnalyticsManager.CONSUME_ENERGY_WITH_CHAPTERS, realEnergy, getCurrentChapter().getChapterId());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderRedPacket(ReaderRedPacketMessage message) {
        //请求接口条件
        //有没有红包-有
        if (!book.isRed_packet_flag()) {
            return;
        }
        //登录-是
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }

        switch (message.getStatus()) {
            //条件满足
            case 0:
                String temp = message.getChapterid();
                //过滤同一章节多次触发
                if (redPacketChapters.get(temp) != null) {
                    return;
                }
                //过滤红包请求进行中的额外调用
                if (redPacketRequesting != 0) {
                    return;
                }
                redPacketChapters.put(temp, "");

                readWordCount += message.getWord_count();

                Random random = new Random();
                //检测随机因子
                int rendom = Math.abs(random.nextInt()) % 100;

                HashMap<String, String> redPocketConfig = ConfigManager.getInstance().getRedPacketConfig();

                // Limits come from ConfigManager as strings; a missing or non-numeric value makes
                // parseInt or parseDouble throw.
                int min_workscount = Integer.parseInt(redPocketConfig.get("redpacket_min_wordcount"));
                int max_wordcount = Integer.parseInt(redPocketConfig.get("redpacket_max_wordcount"));
                int min_time = Integer.parseInt(redPocketConfig.get("redpacket_min_time"));
                double redpacket_chance = Double.parseDouble(redPocketConfig.get("redpacket_chance"));

                // Example with min 1000 words, max 5000, min time 60 s and chance 0.3: after 1200
                // words and 90 s, draws from 0 to 30 start a request and set the in-flight flag.
                if (readWordCount >= min_workscount && readWordCount <= max_wordcount && readSeconds >= min_time
                        && rendom <= redpacket_chance * 100) {
                    redPacketRequesting = 1;
                    //请求获得红包
                    new RedPacketPrepareTask(this).execute();
                    return;
                } else if (readWordCount > max_wordcount) {
                    readSeconds = 0;
                    readWordCount = 0;
                }

                break;
            // Status 1, which the task posts after showing the packet, changes nothing; the
            // counters and in-flight flag are only cleared by status 2 (opened) or -1 (failed).
            case 1:
                break;
            //拆包
            case 2:
                logReaderEvent("openRedPacket", "");
                readWordCount = 0;
                readSeconds = 0;
                redPacketRequesting = 0;
                break;
            //红包创建失败
            case -1:
                readWordCount = 0;
                readSeconds = 0;
                redPacketRequesting = 0;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderViewTouch(ReadViewTouchMessage message) {
        if (message != null) {
            // Any touch on the page restores 10 ticks of countable reading time.
            idleCountdown = 5 * 2;
        }
    }

    /**
     * Together these throttle page status refreshes to one pending refresh at a time and one per
     * chapter id; the list keeps every id for the activity's lifetime.
     */
    boolean canRefreshStatus = true;
    List<String> chapters = new LinkedList<String>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshReaderView(final RefreshReaderViewMessage message) {
        if (isActivityDestroyed()) {
            return;
        }
        // While free, the first message for a chapter takes the slot, waits 1500 ms and refreshes
        // only if that chapter is still current. While busy, unseen chapters are reposted after
        // 1500 ms to try again; ids already in the list are dropped in both states.
        if (canRefreshStatus) {
            //同一章节只更新一次状态
            if (!chapters.contains(message.chapterId)) {
                chapters.add(message.chapterId);
                canRefreshStatus = false;
                getPageView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentChapter() != null && getCurrentChapter().getChapterId().equals(message.chapterId)) {
                            getPageView().refreshStatus("升级状态");
                        }
                        canRefreshStatus = true;
                    }
                }, 1500);
            }
        } else {
            if (!chapters.contains(message.chapterId)) {
                getPageView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(message);
                    }
                }, 1500);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points ShareClient at this activity again and refreshes an open chapter list so it
        // reflects changes made on other screens.
        ShareClient.getInstance().updateContext(this);
        if (chapterListDialog != null) {
            chapterListDialog.refresh();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //处理用户登录成功事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginSucessfull(UserLoginMessage message) {
        // Marks the current page's lock and subscribe views as logged in before reloading the
        // reader.
        getPageView().getLockView().setLogin(true);
        getPageView().getSubscribeView().setLogin(true);
        getPageView().refreshStatus("登录后刷新view");
        refreshReader();
    }

    /**
     * Flips the local choice and pushes it to both subscribe views and the page articles; nothing
     * is sent to the server here, the value is only used by later purchases.
     */
    private void toggleAutoBuy() {
        if (autoBuySelected) {
            autoBuySelected = false;
        } else {
            autoBuySelected = true;
        }
        primaryPageView.getSubscribeView().setSelectAutoBuy(autoBuySelected);
        secondaryPageView.getSubscribeView().setSelectAutoBuy(autoBuySelected);
        primaryPageView.getSubscribeView().refresh();
        secondaryPageView.getSubscribeView().refresh();
        primaryPageView.reloadPage();
        updateArticlesAutoBuy(autoBuySelected);
        refreshReader();
    }

    /**
     * Called at the end of setupMenuViews, after favoriteTipView exists, since the tip's click
     * listener is set here. The share dialog uses share type 514, the reward dialog 529.
     */
    private void initMenus() {
        settingMenu = new ReadSettingMenu(this);
        settingMenu.setListener(new MenuActionHandler());
        settingMenu.updateSubscript(book);
        settingMenu.setAutoSubscriptClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAutoSubscriptDialog();
            }
        });
        shareDialog = new ShareDialog(this, new ShareInfoProvider(book, 514));
        shareDialog.setTheme(AppSharedPrefs.getInstance().getReaderSceneMode(69633));
        shareDialog.setDismissListener(new ShareDialog.DismissListener() {
            @Override
            public void onDismiss() {
                // Restores the bottom menu only when sharing was opened by a button while the menu
                // was shown.
                if (shareClicked && menuShown) {
                    bottomMenuContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        // A tap on the tip toggles the favorite when logged in; otherwise it opens the login
        // screen directly rather than the login dialog.
        favoriteTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    new BookFavoriteTask(ReadMainActivity.this, book, !book.isbookFav(), "readerPage").execute();
                } else {
                    Intent i = new Intent(ReadMainActivity.this, AccountLoginActivity.class);
                    startActivity(i);
                    logReaderEvent("dengLu", "");
                }
            }
        });
        favoriteMenuDialog = new ActionMenuDialog(this, new String[]{"收藏到书架？", "是", "下次再说"}, null);

        favoriteMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position == 1) {
                    if (AccountManager.getInstance().isLoggedIn()) {
                        new BookFavoriteTask(ReadMainActivity.this, book, !book.isbookFav(), "readerPage").execute();
                    } else {
                        LoginDialogHelper.showLoginDialog(ReadMainActivity.this);
                        logReaderEvent("dengLu", "");
                    }
                    favoriteMenuDialog.dismiss();
                } else if (position == 2) {
                    favoriteMenuDialog.dismiss();
                }
            }
        });

    }

    /**
     * Replaced on every load; the previous proxy is first handed to AdStatisticsTracker under a
     * timestamped key.
     */
    private ADProxy bottomAdProxy;
    /**
     * -1 means never loaded, so the first refresh tick always passes the interval check.
     */
    private long lastAdLoadTime = -1;

    /**
     * Synchronized because both the Timer thread and the main thread call it. When bottom ads are
     * off it only zeroes the bottom menu margin; otherwise it builds a proxy from AdConfig for the
     * read-bottom location, tags it with the book id and starts loading.
     */
    private synchronized void loadBottomAd() {
        if (!AdSwitch.isBottomAdEnabled(this, pageOrientation)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Layout changes are posted to the UI thread because this method also runs on
                    // the Timer thread.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomMenuContainer
                            .getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    bottomMenuContainer.setLayoutParams(params);
                }
            });
            return;
        }
        AdStatisticsTracker.getInstance().record(bottomAdProxy, "read_bottom_id_" + System.currentTimeMillis());
        lastAdLoadTime = System.currentTimeMillis();
        String location = AdConfig.getChannel("location_read_bottom");
        bottomAdProxy = ADProxyFactory.create("location_read_bottom", location,
                AdConfig.getAppId("location_read_bottom", location),
                AdConfig.getPositionId("location_read_bottom", location));
        Map<String, String> in = new HashMap<String, String>();
        in.put("book_id", bookId);
        bottomAdProxy.getParamers().extrInfo = in;
        bottomAdProxy.setParentView(adContainer);

        bottomAdProxy.setListener(new ADListenerAdapter() {

            @Override
            public void onADLoaded(ADData data) {
                // Null ad data is ignored. For the channel compared below the ad's own view is
                // inserted; every other channel is bound into readBookAdView.
                if (data == null) {
                    return;
                }

                // 广点通广告直接使用其自带的View
                if (bottomAdProxy.getParamers().channel.equals("CHANNEL_GUANGDIANTONG")) {
                    adContainer.removeAllViews();
                    adContainer.addView(data.getView());
                } else {
                    bottomAdProxy.bindADView(readBookAdView);
                    readBookAdView.setAdProxy(bottomAdProxy);
                    adContainer.removeAllViews();
                    adContainer.addView(readBookAdView);
                }
                // 广告宽度限定为屏幕宽度
                ViewGroup.LayoutParams adParams = adContainer.getLayoutParams();
                adParams.width = DisplayUtil.getScreenWidth(ReadMainActivity.this);
                adContainer.setLayoutParams(adParams);

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) bottomMenuContainer
                        .getLayoutParams();
                params1.setMargins(0, 0, 0, adParams.height);
                bottomMenuContainer.setLayoutParams(params1);

                EventBus.getDefault()
                        .postSticky( new ADStatisticsMessage(bottomAdProxy.getParamers().type, bookId,
                                bottomAdProxy.getParamers().channel, bottomAdProxy.getParamers().channel_info,
                                bottomAdProxy.getParamers().location,
                                bottomAdProxy.getParamers().location_info, 3));
            }

        });
        bottomAdProxy.loadAD(this, BaseApp.getApp());
    }

    /**
     * Opens SubscriptDialog for the current chapter, asking to switch auto-subscribe to the
     * opposite of the book's current setting, with every other chapter's id attached.
     */
    private void showAutoSubscriptDialog() {
        SubscriptDialog subscriptDialog = new SubscriptDialog(ReadMainActivity.this, bookId,
                getCurrentChapter());
        subscriptDialog.setSubscriptListener(new SubscriptListener() {
            @Override
            public void onAutoSubscriptChanged(boolean isAutoSubscript) {
                // The change is stored on the book and written through ReadBookDao; enabling also
                // clears the book's loaded chapters so they are fetched again. Database errors are
                // only printed, and the toast and menu still follow the new state.
                book.setUser_auto_subscript(isAutoSubscript);
                updateArticlesAutoBuy(isAutoSubscript);

                refreshBookState(false);
                try {
                    ReadBookDao bookInfoDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao();
                    bookInfoDao.update(book);
                    /* 需要清空 */
                    if (isAutoSubscript) {
                        bookInfoDao.clearLoaded(bookId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isAutoSubscript) {
                    /* 对当前章进行加载 */
                    if (getCurrentChapter().getSubscript_flag() == 1) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ReaderIntentService.loadChapter(bookId,  getChapterId());
                            }
                        }, 800l);
                    }
                    ToastUtil.show(ReadMainActivity.this, "自动订阅已开启");
                } else {
                    ToastUtil.show(ReadMainActivity.this, "自动订阅已关闭");
                }
                settingMenu.updateSubscript(book);
                refreshReader();
            }

            @Override
            public void onBuySuccess(String message) {
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(ReadMainActivity.this, message);
            }

            @Override
            public void onCancel(String autoSubscript) {
            }
        });

        // Collects every chapter id except the current one. Example: chapters c1, c2, c3 while
        // reading c2 gives c1 and c3.
        List<String> selectedChapters = new ArrayList<String>();
        for (int i = 0; i < chapterManager.getChapters().size(); i++) {
            ChapterRead temp = chapterManager.getChapters().get(i);
            if (!getChapterId().equals(temp.getChapterId())) {
                selectedChapters.add(temp.getChapterId());
            }
        }
        subscriptDialog.switchAutoSubscript(!book.isUser_auto_subscript(),
                SubscriptSelectChaptersActivity.buildChapterIds(selectedChapters));

    }

    /**
     * Shows the reward-only bar with the sub bar hidden; if toggleMenu has not opened the full
     * menu within 5 s, all menus are hidden.
     */
    private void showBottomMenu() {
        bottomMenuContainer.setVisibility(View.VISIBLE);
        rewardButton.setVisibility(View.VISIBLE);

        subBottomMenuBar.setVisibility(View.GONE);
        bottomMenuContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (subBottomMenuBar.getVisibility() == View.GONE) {
                    hideAllMenus();
                }
            }
        }, 5000);
    }

    @Override
    protected void onReadingEnded() {
        // Reports the orientation, the reading time in seconds, and the same time in milliseconds
        // to the book tracker. Example: readDuration 125 is sent as 125 and 125000.
        Map<String, String> map = new HashMap<String, String>();
        // YView.ORIENTATION_PAGE gets the left-right label; every other value gets the up-down label.
        if (pageOrientation == YView.ORIENTATION_PAGE) {
            map.put("orientation", "左右翻页");
        } else {
            map.put("orientation", "上下滑动");
        }
        UmengEventTracker.onEvent(this, "read_page_orientation", map);
        JSONObject extras = new JSONObject();
        try {
            extras.put("readTime", readDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsManager.getInstance().trackWithExtra("readBook", book, extras);
        //umeng
        UmengBookTracker.trackBehavior(book, "readerPage", RecAgent.BHV_EVT_TYPE.stay, "103", readDuration * 1000);
        String logstr = "本次阅读时长: " + readDuration + " 秒";

    }

    /*************************************
     * 主菜单模块
     *********************************************/
    @Override
    public void toggleMenu() {
        // Ignored while the activity is stopped. Only the full menu state, container, sub bar and
        // reward button all visible, is hidden; any other state, such as the reward-only bar from
        // showBottomMenu, expands to the full menu.
        if (activityStopped) {
            return;
        }
        if (bottomMenuContainer.getVisibility() == View.VISIBLE
                && subBottomMenuBar.getVisibility() == View.VISIBLE
                && rewardButton.getVisibility() == View.VISIBLE) {
            bottomMenuContainer.setVisibility(View.GONE);
        } else {
            bottomMenuContainer.setVisibility(View.VISIBLE);
            rewardButton.setVisibility(View.VISIBLE);
            subBottomMenuBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void toggleTopMenu() {
        // Ignored while stopped; showing the top bar also refreshes the book state so it displays
        // current values.
        if (activityStopped) {
            return;
        }

        if (topMenuContainer.getVisibility() == View.VISIBLE) {
            topMenuContainer.setVisibility(View.GONE);
        } else {
            topMenuContainer.setVisibility(View.VISIBLE);
            refreshBookState(false);
        }

    }

    /**
     * Uses the same AdSwitch check as loadBottomAd: with bottom ads both page views get a 60 dp
     * bottom margin and both status bars 75 dp and the ad container shows; without them 0 dp and
     * 25 dp, and the container is hidden.
     */
    protected void updateBottomMargins() {
        if (AdSwitch.isBottomAdEnabled(this, pageOrientation)) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) primaryPageView
                    .getLayoutParams();
            params.bottomMargin = DisplayUtil.dip2px(this, 60);
            primaryPageView.setLayoutParams(params);
            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) secondaryPageView
                    .getLayoutParams();
            params2.bottomMargin = DisplayUtil.dip2px(this, 60);
            secondaryPageView.setLayoutParams(params2);
            ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) bottomBarFirst
                    .getLayoutParams();
            params3.bottomMargin = DisplayUtil.dip2px(this, 75);
            bottomBarFirst.setLayoutParams(params3);
            ViewGroup.MarginLayoutParams params4 = (ViewGroup.MarginLayoutParams) bottomBarSecond
                    .getLayoutParams();
            params4.bottomMargin = DisplayUtil.dip2px(this, 75);
            bottomBarSecond.setLayoutParams(params4);
            adContainer.setVisibility(View.VISIBLE);
        } else {

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) primaryPageView
                    .getLayoutParams();
            params.bottomMargin = DisplayUtil.dip2px(this, 0);
            primaryPageView.setLayoutParams(params);
            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) secondaryPageView
                    .getLayoutParams();
            params2.bottomMargin = DisplayUtil.dip2px(this, 0);
            secondaryPageView.setLayoutParams(params2);
            ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) bottomBarFirst
                    .getLayoutParams();
            params3.bottomMargin = DisplayUtil.dip2px(this, 25);
            bottomBarFirst.setLayoutParams(params3);
            ViewGroup.MarginLayoutParams params4 = (ViewGroup.MarginLayoutParams) bottomBarSecond
                    .getLayoutParams();
            params4.bottomMargin = DisplayUtil.dip2px(this, 25);
            bottomBarSecond.setLayoutParams(params4);
            adContainer.setVisibility(View.GONE);
        }
    }

    private Timer readTimer;
    private TimerTask readTimeTask;
    private TimerTask adRefreshTask;
    private ObjectAnimator birthdayAnimator;

    /**
     * Swaps the reward button between two birthday images through DrawableIntEvaluator every 800
     * ms, repeating until onDestroy cancels it; updateRewardIcon leaves the icon alone while the
     * author is in the birthday range.
     */
    public void startRewardBirthdayAnimation() {

        ObjectAnimator animator = ObjectAnimator.ofObject(rewardButton, "imageResource", new DrawableIntEvaluator(),
                R.drawable.icon_reward_read_birthday1,
                R.drawable.icon_reward_read_birthday2);
        animator.setDuration(800);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
        birthdayAnimator = animator;
    }

    public void applyMenuTheme(int theme) {
        // A missing book counts as not favorited. Every icon uses the day art; only the night
        // switch follows the theme (69634 selects the night art) and the favorite button follows
        // the state.
        boolean isFavorited = book != null ? book.isbookFav() : false;

        backButton.setImageResource(R.drawable.title_back_white);
        settingButton.setImageResource(R.drawable.img_read_daytime_setting);
        catalogButton.setImageResource(R.drawable.img_read_daytime_catalog);
        cartoonText.setTextColor(getResources().getColor(R.color.reader_transit_page_day_title_color));
        favoriteButton.setBackgroundResource(isFavorited ? R.drawable.icon_read_end_fared_white
                : R.drawable.icon_read_end_far_white);
        commentButton.setBackgroundResource(R.drawable.img_read_daytime_comment);
        shareButton.setImageResource(R.drawable.img_read_daytime_share_with_text);
        shareButton.setImageResource(R.drawable.img_read_daytime_share_with_text);
        if (theme == 69634) {
            nightModeButton.setBackgroundResource(R.drawable.img_read_night_mode);
        } else {
            nightModeButton.setBackgroundResource(R.drawable.img_read_daytime_mode);
        }
    }

    /**
     * Chapter ids already counted by the red packet check; only the keys matter, the values are
     * empty strings.
     */
    private HashMap<String, String> redPacketChapters = new HashMap<String, String>();

    @Override
    protected void checkStoragePermission() {
        // Points ShareClient at this activity, then only shows an explanation dialog when
        // read-storage permission is missing; no permission request is made here.
        if (ShareClient.getInstance() != null) {
            ShareClient.getInstance().updateContext(this);
        }
        if (!PermissionRequester.hasPermission(

                this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            DialogHelper.showPermissionDialog(this,
                    getString(R.string.no_storage_permission));
        }
    }

    @Override
    protected void hideLoadingDialog() {
        // Skipped after destruction, when dismissing the dialog is no longer needed.
        if (isActivityDestroyed) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void updateRewardIcon(int type) {
        // Returns early while the author is in the birthday range, leaving the birthday animation
        // alone; a null book skips that check. 4098 selects the red packet icon and every other
        // value the default one.
        if (book != null && book.getAuthor().isInBirthdayRange()) {
            return;
        }
        if (type == 4098) {
            rewardButton.setImageResource(R.drawable.icon_reward_red_packet);
        } else {
            rewardButton.setImageResource(R.drawable.icon_reward_book_button);
        }

    }

    /**
     * 隐藏所有菜单
     */
    @Override
    public void hideAllMenus() {
        // The null checks on settingMenu and rewardButton let this run before setupMenuViews has
        // built them.
        super.hideAllMenus();
        if (settingMenu != null) {
            settingMenu.dismiss();
        }
        topMenuContainer.setVisibility(View.GONE);
        bottomMenuContainer.setVisibility(View.GONE);
        if (rewardButton != null) {
            rewardButton.setVisibility(View.GONE);
        }

        menuShown = false;

    }


    @Override
    protected void onExitRequested() {
        // The favorite task gets the application context so it can keep running after finish();
        // the activity closes immediately without waiting for it.
        new BookFavoriteTask(getApplicationContext(), book, true, true, false, "readerPage").execute();
        finish();
    }

    private View favoriteTipView;
    /**
     * Set when a lock or subscribe view sends the user to the guard or login screen.
     */
    private boolean guardOrLoginClicked;
    private LoadingDialog loadingDialog;

    /**
     * Sets the auto-buy flag of the primary, secondary and current page articles from
     * autoBuySelected; pages without an article are skipped.
     */
    private void updateArticlesAutoBuy(boolean isAutoSubscript) {
        if (primaryPageView.getArticle() != null) {
            primaryPageView.getArticle().setAutoBuy(autoBuySelected);
        }
        if (secondaryPageView.getArticle() != null) {
            secondaryPageView.getArticle().setAutoBuy(autoBuySelected);
        }
        if (getPageView().getArticle() != null) {
            getPageView().getArticle().setAutoBuy(autoBuySelected);
        }
    }

    /**
     * Order matters: night mode is stored first, then menus, dialogs, layout style, book-end page
     * and both pages' lock and subscribe skins are updated, and refreshReader runs last so the
     * reload uses the new skin.
     */
    private void switchTheme(int theme) {
        ReadSettingHelper.applyNightMode(prefs, theme == 69634);
        applyMenuTheme(theme);
        if (rewardDialog != null) {
            rewardDialog.applyTheme(theme);
        }
        shareDialog.setTheme(theme);
        ActionDispatcher.dispatch(new ReaderLayoutStyle(getApplicationContext()));
        if (bookEndView != null) {
            bookEndView.applyTheme(theme);
        }
        primaryPageView.getLockView().setSkin(theme);
        secondaryPageView.getLockView().setSkin(theme);
        primaryPageView.getSubscribeView().setSkin(theme);
        secondaryPageView.getSubscribeView().setSkin(theme);
        primaryPageView.refreshSkin();
        secondaryPageView.refreshSkin();
        refreshReader();
    }

    @Override
    protected void setupAdView() {
        // readBookAdView exists before the base setup runs, then becomes the only child of
        // adContainer until a loaded ad replaces it.
        readBookAdView = new ReadBookAdView(this);
        super.setupAdView();
        adContainer.removeAllViews();
        adContainer.addView(readBookAdView);
    }

    /**
     * 完本页的View
     *
     * @return the view
     */
    @Override
    public View createReaderView() {
        // The book-end view is created once and reused; a reused view gets the current scene mode
        // reapplied, a new one is returned as built.
        if (bookEndView == null) {
            bookEndView = new BookEndView(this, bookId);
        } else {
            int theme = prefs.getReaderSceneMode(69633);
            bookEndView.applyTheme(theme);
        }
        return bookEndView.getView();
    }

    /**
     * 初始化界面(阅读器默认菜单栏及其菜单栏的事件设置)
     */
    @Override
    protected void setupMenuViews() {

        // The top bar takes the back, setting and share buttons; all other buttons, including the
        // catalog button, come from the bottom bar layout.
        topMenuBar = LayoutInflater.from(this).inflate(R.layout.view_read_top_menu_bar, null);
        backButton = (ImageButton) topMenuBar.findViewById(R.id.top_bar_action_back);
        settingButton = (ImageButton) topMenuBar.findViewById(R.id.top_bar_setting_action);
        shareButton = (ImageButton) topMenuBar.findViewById(R.id.read_bottom_share);

        topMenuContainer.addView(topMenuBar);
        // 阅读器底部菜单栏布局
        bottomMenuBar = LayoutInflater.from(this).inflate(R.layout.view_read_bottom_menu_bar, null);
        rewardButton = (ImageView) bottomMenuBar.findViewById(R.id.read_bottom_reward);
        subBottomMenuBar = bottomMenuBar.findViewById(R.id.layout_sub_bottom_readingmenubar);//两个的集合
        favoriteButton = (ImageButton) bottomMenuBar.findViewById(R.id.read_bottom_favorite);// iconView
        // 底部菜单栏按钮事件
        commentButton = (ImageButton) bottomMenuBar.findViewById(R.id.read_chapter_comment);// 评论
        cartoonText = (TextView) bottomMenuBar.findViewById(R.id.tv_read_cartoon);// 转化漫画文字
        cartoonDashLine = bottomMenuBar.findViewById(R.id.view_read_cartoon_dash_line);// 虚线
        nightModeButton = (ImageButton) bottomMenuBar.findViewById(R.id.read_bottom_night_mode_switcher);// 日/夜间模式
        // 顶部目录
        catalogButton = (ImageButton) bottomMenuBar.findViewById(R.id.top_bar_chapter_catalog_action);

        // The cartoon text and its dash line appear only when the book has cartoon info, showing
        // its recommend words.
        if (book != null && book.getCartoon_info() != null) {
            cartoonText.setVisibility(View.VISIBLE);
            cartoonDashLine.setVisibility(View.VISIBLE);
            cartoonText.setText(book.getCartoon_info().getRecommend_words());
        } else {
            cartoonText.setVisibility(View.GONE);
            cartoonDashLine.setVisibility(View.GONE);
        }

        redPacketIcon = bottomMenuBar.findViewById(R.id.view_icon_redpackt);
        redPacketButton = (ImageButton) bottomMenuBar.findViewById(R.id.read_bottom_redpacket);
        if (book.isRed_packet_flag()) {
            redPacketIcon.setVisibility(View.VISIBLE);
        } else {
            redPacketIcon.setVisibility(View.GONE);
        }
        redPacketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketActivity.start(ReadMainActivity.this, bookId);
                logReaderEvent("baoHongBao", "");
            }
        });

        // The reward button stays hidden until showBottomMenu near the end of this method reveals
        // it.
        rewardButton.setVisibility(View.GONE);
        bottomMenuContainer.addView(bottomMenuBar);
        favoriteTipView = LayoutInflater.from(this).inflate(R.layout.popwin_read_first_favorite_tip_menu, null);
        favoriteTipCover = (ImageView) favoriteTipView.findViewById(R.id.iv_read_pop_dialog_book_cover);
        favoriteTipStar = (ImageView) favoriteTipView.findViewById(R.id.iv_read_pop_dialog_book_favorite);
        ViewUtil.setImageSize(this, favoriteTipCover, 320, 200, 0.3);
        String imgUrl = ImageUrlUtil.getSizedUrl(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
        ImageLoadUtil.displayBackgroundImage(favoriteTipCover, imgUrl, R.drawable.nocover320_200);
        favoriteTipContainer.addView(favoriteTipView);
        prefs.getFirstShowFavCount(book.getId());

        // Both page views receive identical lock view handlers because either one can be the page
        // on screen.
        primaryPageView.getLockView().setBecomeGuardOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guardOrLoginClicked = true;
                BecomeGuardActivity.start(ReadMainActivity.this, bookId);
            }
        });
        primaryPageView.getLockView().setLoginOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guardOrLoginClicked = true;
                Intent i = new Intent(ReadMainActivity.this, AccountLoginActivity.class);
                startActivity(i);
                logReaderEvent("dengLu", "");
            }
        });

        secondaryPageView.getLockView().setBecomeGuardOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardOrLoginClicked = true;
                BecomeGuardActivity.start(ReadMainActivity.this, bookId);
            }
        });
        secondaryPageView.getLockView().setLoginOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardOrLoginClicked = true;
                Intent i = new Intent(ReadMainActivity.this, AccountLoginActivity.class);
                startActivity(i);
                logReaderEvent("dengLu", "");
            }
        });

        /**
         * 购买一章 立即购买
         */
        View.OnClickListener buyNowListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(ReadMainActivity.this)) {
                    ToastUtil.show(ReadMainActivity.this, "网络连接异常，请检查网络情况！");
                    return;
                }
                if (((TextView) v).getText().equals("购买本章节")) {
                    SubscriptDialog subscriptDialog = new SubscriptDialog(ReadMainActivity.this, bookId,
                            getSubscriptChapter());
                    subscriptDialog.setSubscriptListener(new SubscriptListener() {
                        @Override
                        public void onBuySuccess(String autoSubscript) {
                            // A successful purchase refreshes the book state with true, announces
                            // the subscription change with the current auto-buy choice, and with
                            // auto-buy on reloads a current chapter whose subscript_flag is 1
                            // after 800 ms.
                            refreshBookState(true);
                            ToastUtil.show(ReadMainActivity.this, "购买成功");
                            // 通知订阅状态变化
                            EventBus.getDefault().post(new ReaderSubscriptMessage(bookId, autoBuySelected));
                            if (autoBuySelected) {
                                /* 对当前章进行加载 */
                                if (getCurrentChapter().getSubscript_flag() == 1) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ReaderIntentService.loadChapter(bookId, getChapterId());
                                        }
                                    }, 800l);
                                }
                            }

                        }

                        @Override
                        public void onAutoSubscriptChanged(boolean isAutoSubscript) {
                        }

                        @Override
                        public void onError(String message) {
                            ToastUtil.show(ReadMainActivity.this, message);
                        }

                        @Override
                        public void onCancel(String autoSubscript) {

                        }
                    });
                    List<String> selectedChapters = new ArrayList<String>();
                    for (int i = 0; i < chapterManager.getChapters().size(); i++) {
                        ChapterRead temp = chapterManager.getChapters().get(i);
                        if (!getChapterId().equals(temp.getChapterId())) {
                            selectedChapters.add(temp.getChapterId());
                        }
                    }
                    updateArticlesAutoBuy(autoBuySelected);

                    subscriptDialog.buyChapters(autoBuySelected,
                            SubscriptSelectChaptersActivity.buildChapterIds(selectedChapters));
                } else {
                    Intent intent = new Intent(ReadMainActivity.this, UserCoinPortletActivity.class);
                    startActivity(intent);
                }
            }
        };
         /*
         * 购买一章 更多选集 listener
         */
        View.OnClickListener chooseMoreListener = new View.OnClickListener() {
            // Builds a new chapter list dialog with all chapters on every tap, then disables the
            // tapped button for 100 ms so a double tap cannot open two.
            @Override
            public void onClick(View v) {
                if (chapterListDialog != null) {
                    chapterListDialog = null;
                }
                chapterListDialog = new ChapterListDialog(ReadMainActivity.this, (ArrayList) chapterManager.getChapters(), bookId,
                        getCurrentChapter());
                chapterListDialog.show();
                refreshBookState(false);

                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 100);
            }
        };
        View.OnClickListener coinsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a fixed pricing explanation; its close button only dismisses the dialog.
                MessageDialog.Builder builder = new MessageDialog.Builder(ReadMainActivity.this);
                builder.setTitle("提示");
                builder.setGravity(Gravity.LEFT);
                builder.setMessage(
                        "1、读者购买章节阅读，作者可获得收入，保障作者持续的创作故事\n2、购买单价为每千字5金币，即2000字的章节价格为10金币；开通会员，根据会员等级可享受每千字3-4金币\n3、金币可通过充值获得，1元=100金币");
                builder.setConfirmButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        };
        View.OnClickListener autoBuyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAutoBuy();
            }
        };
        View.OnClickListener vipListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accounts reporting isWriteVip go to VipGradeActivity, all others to
                // MyVipActivityNew.
                if (AccountManager.getInstance().getCurrentAccount().isWriteVip()) {
                    VipGradeActivity.start(ReadMainActivity.this, false);
                } else {
                    MyVipActivityNew.actionStart(ReadMainActivity.this);
                }
            }
        };

        // Both subscribe views start from the current auto-buy choice and share the same listeners
        // as the lock views.
        primaryPageView.getSubscribeView().setSelectAutoBuy(autoBuySelected);
        secondaryPageView.getSubscribeView().setSelectAutoBuy(autoBuySelected);

        primaryPageView.getSubscribeView().refresh();
        secondaryPageView.getSubscribeView().refresh();

        primaryPageView.getSubscribeView().setAutoBuyListener(autoBuyListener);
        primaryPageView.getSubscribeView().setBuyOneChapterOnClickListener(buyNowListener);
        primaryPageView.getSubscribeView().setBuyMoreChaptersOnClickListener(chooseMoreListener);
        primaryPageView.getSubscribeView().setLoginOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guardOrLoginClicked = true;
                Intent i = new Intent(ReadMainActivity.this, AccountLoginActivity.class);
                startActivity(i);
                logReaderEvent("dengLu", "");
            }
        });
        primaryPageView.getSubscribeView().setCoinsOnClickListener(coinsListener);
        primaryPageView.getSubscribeView().setBuyVipOnClickListener(vipListener);


        secondaryPageView.getSubscribeView().setAutoBuyListener(autoBuyListener);
        secondaryPageView.getSubscribeView().setBuyOneChapterOnClickListener(buyNowListener);
        secondaryPageView.getSubscribeView().setBuyMoreChaptersOnClickListener(chooseMoreListener);

        secondaryPageView.getSubscribeView().setLoginOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guardOrLoginClicked = true;
                Intent i = new Intent(ReadMainActivity.this, AccountLoginActivity.class);
                startActivity(i);
                logReaderEvent("dengLu", "");
            }
        });
        secondaryPageView.getSubscribeView().setCoinsOnClickListener(coinsListener);
        secondaryPageView.getSubscribeView().setBuyVipOnClickListener(vipListener);

        // Must run after favoriteTipView is inflated above, because initMenus attaches the tip's
        // click listener.
        initMenus();

        // The birthday animation starts before updateRewardIcon so its early return keeps the
        // animated image.
        if (book.getAuthor().isInBirthdayRange()) {
            startRewardBirthdayAnimation();
        }
        if (AppSharedPrefs.getInstance().hasRedPacketActivity()) {
            updateRewardIcon(4098);
        }
        showBottomMenu();
        // The HolidayActivityMessage is delivered to onHolidayActivity on the main thread, whose
        // updateRewardIcon calls can replace the icon set just above.
        EventBus.getDefault().post(new HolidayActivityMessage(AppSharedPrefs.getInstance().getRedPacketActivityIds()));
        /* 有没有红包和剩余红包 */
        if (book.isRed_packet_flag() && book.getRedPacketInfo() != null
                && book.getRedPacketInfo().getSurplus_pk_item_num() > 0) {
            String msg = (!AccountManager.getInstance().isLoggedIn()) ? " 登录后，阅读可领红包"
                    : " 认真阅读即可领取红包";
            Dialog dialog = new RedPacketHintDialog(ReadMainActivity.this, msg);
            dialog.show();
        } else {
            String msg = (!AccountManager.getInstance().isLoggedIn()) ? " 登录后，阅读可领银币"
                    : " 阅读满5分钟即可领银币兑礼品";

            if (!isActivityDestroyed) {
                new RedPacketHintDialog(ReadMainActivity.this, msg).show();
            }

        }
        updateBottomMargins();

        // Gives the first 10 ticks of reading time before any touch is needed.
        idleCountdown = 5 * 2;
        readTimer = new Timer();
        readTimeTask = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick runs on the UI thread and counts only while the app is active
                        // and idle ticks remain, so counters change on one thread.
                        if (TangYuanApp.getInstance().isAppActive && idleCountdown > 0) {
                            readSeconds++;
                            readDuration++;
                            idleCountdown = idleCountdown - 1;
                        }
                    }
                });
            }
        };
        // The interval is compared with millisecond differences. Example: with 30000, a tick
        // reloads the bottom ad once more than 30 s have passed since lastAdLoadTime.
        final long adInterval = ConfigManager.getInstance().getAdRefreshInterval();
        adRefreshTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer thread and calls loadBottomAd there directly, which is why
                // that method is synchronized and posts its layout work.
                if (TangYuanApp.getInstance().isAppActive && PackageUtil.showAd()
                        && System.currentTimeMillis() - lastAdLoadTime > adInterval) {
                    loadBottomAd();
                }
            }
        };
        // Both tasks first run after 1 s and then every second on the same Timer, which onDestroy
        // cancels.
        readTimer.schedule(readTimeTask, 1000, 1000);
        readTimer.schedule(adRefreshTask, 1000, 1000);
        // After 2 s the first chapter is checked as if it had just changed, unless the activity
        // is destroyed or the reader was closed in the meantime.
        backButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!(isActivityDestroyed || InterfereReadingActivity.readerClosed)) {
                    onReaderChapterChanged(null);
                }
            }
        }, 2000);
        // The ad queue is created only once even if setup runs again, then attached to the current
        // page view.
        if (adQueue == null) {
            adQueue = new ReadAdQueue(bookId, getAdView());
        }
        getPageView().setAdQue(adQueue);
    }

    /**
     * Exposes the book to share and reward dialogs; the title, chapter id and chapter URL read the
     * activity's current chapter on each call, so they follow the chapter at share time, not at
     * construction.
     */
    class ShareInfoProvider implements ShareContent2 {
        private ReadBook book;
        private int shareType;

        public ShareInfoProvider(ReadBook book, int shareType) {
            this.book = book;
            this.shareType = shareType;
        }

        @Override
        public String getCoverUrl() {
            return book.getCoverUrl();
        }

        @Override
        public String getShareUrl() {
            return ShareUrlBuilder.build(book);
        }

        @Override
        public String getTitle() {
            // Falls back to the book name when no chapter is current.
            return ReadMainActivity.this.getCurrentChapter() == null ? book
                    .getName() : ReadMainActivity.this.getCurrentChapter().getChapterName();
        }

        @Override
        public String getChapterUrl() {
            String chapterId = String.valueOf(ReadMainActivity.this.getChapterId());
            // Builds the chapter page URL from the book id and current chapter id.
            String url = "http://i.reader.example/book/chapter/" + book.getId()
                    + "/" + chapterId + "/index.html";
            return url;
        }

        @Override
        public String getBookName() {
            return book.getName();
        }

        @Override
        public int getShareType() {
            return shareType;
        }

        @Override
        public String getBookId() {
            return book.getId();
        }

        @Override
        public String getExtraText() {
            return null;
        }

        @Override
        public String getExtraUrl() {
            return null;
        }

        @Override
        public String getTag() {
            // Only the first tag is used; an empty or missing list gives null.
            if (book.getTagList() != null && book.getTagList().size() > 0) {
                return book.getTagList().get(0);
            }
            return null;
        }

        @Override
        public String getSummary() {
            return book.getSummary();
        }

        @Override
        public String getDefaultImagePath() {
            // Copies the bundled default image into the cache directory on every call and returns
            // that path.
            String url = StoragePaths.CACHE_DIR + File.separator
                    + "img_share_to_sns_default.jpg";
            ShareImageCache.copyAsset("img_share_to_sns_default.jpg",
                    url);
            return url;
        }

        @Override
        public String getContentName() {
            return book.getName();
        }

        @Override
        public String getChapterId() {
            return String.valueOf(ReadMainActivity.this.getChapterId());
        }

        @Override
        public String getSource() {
            return "readerPage";
        }
    }

    class MenuActionHandler implements ReadSettingMenu.ReadSettingMenuListener {

        @Override
        public void onBrightnessChanged(int level) {
            // Levels up to 10 are raised to 10, then scaled to the 0-1 window brightness. Example:
            // 100 gives 100/255, about 0.39; 5 gives 10/255, about 0.04.
            if (level <= 10) {
                level = 10;
            }
            WindowManager.LayoutParams lpa = getWindow().getAttributes();
            lpa.screenBrightness = (float) (level / (double) 255);
            getWindow().setAttributes(lpa);

        }

        @Override
        public void onLineGapChanged(int space) {
            // The layout style is dispatched before the new line gap is applied.
            ActionDispatcher.dispatch(new ReaderLayoutStyle(getApplicationContext()));
            setLineGap(space);

        }

        @Override
        public void onFontSizeChanged(final int fontSize) {
            ActionDispatcher.dispatch(new ReaderLayoutStyle(getApplicationContext()));

            // Font size arrives in dp and is converted to pixels for the page.
            int size = DisplayUtil.dip2px(ReadMainActivity.this, fontSize);
            setFontSize(size);
        }

        @Override
        public void onThemeChanged(int type) {
            switchTheme(type);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            setPageOrientation(orientation);
        }

        @Override
        public void onPageAnimChanged(int anim) {
            setPageAnim(anim);
        }
    }

    @Override
    public void onPageTap() {
        // Tapping, scrolling or turning a page all close every open menu.
        hideAllMenus();
    }

    @Override
    public void onPageScroll() {
        hideAllMenus();

    }

    @Override
    public void onPageTurn() {
        hideAllMenus();
    }

    @Override
    public void onReaderReady() {
    }

    @Override
    public void complete() {
    }

    @Override
    public void showEndPageAd(boolean show) {
        if (show) {
            // The offset values are overwritten by the placeholder's position below. The shared ad
            // view takes the book-end placeholder's measured size and its top and left; an
            // unmeasured placeholder gives a zero-sized ad.
            int[] offset = new int[]{0, 0};
            View view = createReaderView().findViewById(R.id.page_end_ad_root_layout);
            final AdView adView = getAdView();
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
            params.topMargin = offset[1];
            params.height = view.getMeasuredHeight();
            params.width = view.getMeasuredWidth();
            params.leftMargin = offset[0];
            params.topMargin = view.getTop();
            params.leftMargin = view.getLeft();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Layout and visibility are applied on the UI thread, then
                    // AdViewWaitMessage(TRUE) is posted.
                    adView.setLayoutParams(params);
                    adView.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new AdViewWaitMessage(Boolean.TRUE));
                }
            });
            Log.e("ERR", offset + "");
        }
    }

    private void logReaderEvent(String event, String ext) {
        // Needs a current chapter; it also reports whether that chapter costs energy and the page
        // orientation.
        ReaderEventTracker.trackReaderEvent(book, event, getCurrentChapter().getChapterId(),
                getCurrentChapter().getChapterName(), getCurrentChapter().getRealEnergy() > 0,
                ext, pageOrientation);
    }

    private void logEnergyEvent(String eventName, int realEnergy, String chapterId) {
        try {
            JSONObject extras = new JSONObject();
            extras.put("bookId", bookId);
            extras.put("bookName", book.getName());

            // Only official tags are written, and each one overwrites "bookTag", so the last
            // official tag wins. Example: A official, B not, C official gives C.
            ArrayList<BookTag> bookTags = book.getBookTags();
            if (bookTags != null && bookTags.size() > 0) {
                for (int j = 0; j < bookTags.size(); j++) {
                    if (Boolean.parseBoolean(bookTags.get(j).getOfficial())) {
                        extras.put("bookTag", bookTags.get(j));
                    }
                }
            }

            extras.put("chapterId", chapterId);
            extras.put("signed", book.signed);
            extras.put("buyOut", book.isBuyOut());
            // getOriginalEnergy comes from the current chapter even when chapterId names another
            // chapter.
            extras.put("authorId", book.author.id);
            extras.put("originalEnergy", getCurrentChapter().getOriginalEnergy());
            extras.put("realEnergy", realEnergy);
            extras.put("readerSubscript", book.subscript_flag);
            extras.put("pageOrientation", pageOrientation);
            AnalyticsManager.getInstance().trackWithUser(eventName, extras);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Created lazily and reused. It is not shown once the activity is destroyed.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "加载中...");
        }
        if (!isActivityDestroyed()) {
            loadingDialog.show();
        }
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public void showError(Exception e) {

    }

    private ReadBookAdView readBookAdView;

    @Override
    protected void refreshAdLayout() {

        // Re-themes the in-house ad view only while it is visible.
        if (readBookAdView != null && readBookAdView.getVisibility() == View.VISIBLE) {
            readBookAdView.applyTheme(adContainer);
        }
    }

    @Override
    protected void applyCurrentTheme() {
        // Applies the stored scene mode, default 69633, to the menu icons.
        applyMenuTheme(prefs.getReaderSceneMode(69633));
    }

    /**
     * Asks the server to prepare a red packet for this book. A detail object with a nonzero id
     * yields "" and any other outcome, including an ErrorMsgException, yields null.
     */
    class RedPacketPrepareTask extends ContextAsyncTask<String, Integer, String> {

        private RedPacketPrepareInfo prepareInfo;

        public RedPacketPrepareTask(Context context) {
            super(context, false);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                prepareInfo = RedPacketRequest.getInstance().prepareRedPacket(bookId);
                // 判断不是返回空对象
                if (prepareInfo.getPacketMakeDetailInfo() != null && (prepareInfo.getPacketMakeDetailInfo().getId() != 0)) {
                    return "";
                }
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                e.getErrorMsg();
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success shows the packet and posts status 1; failure posts status -1, which clears
            // the counters and in-flight flag in onReaderRedPacket.
            if (result != null) {
                // 落红包
                new RedPacketDialog(ReadMainActivity.this, prepareInfo, bookId).show();

                EventBus.getDefault().post(new ReaderRedPacketMessage("0", 0, 1));

            } else {
                EventBus.getDefault().post(new ReaderRedPacketMessage("0", 0, -1));
            }
        }
    }

    /**
     * Message codes for favoriteTipHandler: showDefault fades the tip in, hideDefault fades it
     * out.
     */
    private final static int showDefault = 0;
    private final static int hideDefault = 1;

    /**
     * Held through a WeakReferenceHandler; showing fades in over 800 ms and keeps the final alpha.
     * Hiding clears any running fade, fades out over 800 ms, and sets the container GONE when the
     * fade ends.
     */
    private Handler favoriteTipHandler = new WeakReferenceHandler<ReadMainActivity>(this, new WeakReferenceHandler.IHandlerMessageByRef<ReadMainActivity>() {
        @Override
        public void handleMessageByRef(ReadMainActivity messageRef, Message msg) {
            switch (msg.what) {
                case showDefault:
                    AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                    fadeIn.setDuration(800);
                    fadeIn.setFillAfter(true);
                    favoriteTipContainer.startAnimation(fadeIn);

                    favoriteTipContainer.setVisibility(View.VISIBLE);
                    break;
                case hideDefault: {
                    AlphaAnimation fadeOut = new AlphaAnimation(1f, 0);
                    fadeOut.setFillAfter(true);
                    fadeOut.setDuration(800);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            favoriteTipContainer.clearAnimation();
                            favoriteTipContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    favoriteTipContainer.clearAnimation();

                    favoriteTipContainer.startAnimation(fadeOut);
                    break;
                }
            }
        }
    });

    @Override
    public Map<String, Object> filterTrackParams(Map<String, Object> customParams) {
        // Once the book-end page has shown, every tracked event's custom parameters are replaced
        // by null; before that they pass through unchanged.
        if(bookEnded){
            return null;
        }else{
            return customParams;
        }
    }
}
