/*
 * Full-screen overlay shown while reading is paused on a countdown, offering to log in, open the
 * VIP page, watch a video or wait. start opens it only when the static needClose flag is clear and
 * sets that flag. Back navigation sets it again and onDestroy clears it three seconds later. The
 * screen switches among the logged-out, countdown and no-network panels, and the countdown panel
 * observes EnergyManager and closes itself when the count reaches zero. EventBus messages about
 * video tasks, profile updates and login close, refresh or hide the overlay, and a bottom ad and
 * the analytics events carry the book and chapter ids.
 */
package com.lordalio.module.reader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.ad.message.EnergyTaskEvent;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.config.ActionDispatcher;
import com.lordalio.ad.AdConfig;
import com.lordalio.ad.AdSwitch;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.portlet.TextLink;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.ConfigManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.helper.AdGate;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.message.read.ReadChapterChangeMessage;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserProfileUpdatedMessage;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.portlet.customview.EnergyTipsView;
import com.lordalio.module.user.EnergyManager;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InterfereReadingActivity extends BaseActivity {

    public static String EXTRA_TIME_LEFT = "time_left";
    public static String EXTRA_BOOK_ID = "bookId";
    public static String EXTRA_CHAPTER_ID = "chapterId";

    @BindView(R.id.ll_container)
    ConstraintLayout mContainer;

    @BindView(R.id.ibtn_back)
    ImageButton mBack;

    @BindView(R.id.ll_no_login)
    LinearLayout mLlNoLogin;

    @BindView(R.id.ll_open_super_vip)
    LinearLayout mLlOpenSuperVip;

    @BindView(R.id.ll_no_energy)
    LinearLayout mLlNoEnergy;

    @BindView(R.id.ll_watch_short_video)
    LinearLayout mLlWatchShortVideo;

    @BindView(R.id.ll_to_login)
    LinearLayout mLlToLogin;

    @BindView(R.id.tv_rest_time)
    TextView mTvRestTime;

    @BindView(R.id.tv_unlogin_des)
    TextView mTVUnLoginDes;

    @BindView(R.id.tv_login_des)
    EnergyTipsView mTVLoginDes;

    @BindView(R.id.iv_no_energy)
    ImageView mIvNoEnergy;


    @BindView(R.id.ll_no_net)
    LinearLayout mLlNoNet;

    @BindView(R.id.btn_refresh)
    Button mNoNetView;

    /**
     * Seconds remaining, first read from EXTRA_TIME_LEFT and then replaced by each positive value
     * the observer emits. A later refresh therefore resumes from the last count shown.
     */
    private int energyLeftSeconds;
    private String bookId;
    private String chapterId;
    private CompositeDisposable disposables;
    private ADProxy adProxy;
    private ReadBook book;
    /**
     * Set when the video option is clicked and cleared when the countdown ends.
     */
    private boolean watchingVideo = false;


    @Override
    protected void applyReaderStyle(ActivityInjector injector) {
    }

    @Override
    protected void initToolbar() {

    }

    /**
     * Also called for task 4, so it first re-shows the container that task 5 may have hidden. When
     * offline it switches to the no-network panel instead of starting the countdown.
     */
    private void refreshEnergyState() {
        mContainer.setVisibility(View.VISIBLE);
        if (!NetworkUtil.isNetworkAvailable(this.getApplicationContext())) {
            showNoNetState();
        } else {

            bindTipView("energy_login", mTVLoginDes);
            mLlNoLogin.setVisibility(View.GONE);
            mLlNoEnergy.setVisibility(View.VISIBLE);
            mLlNoNet.setVisibility(View.GONE);

            ImageUtil.setGifImage(context, R.drawable.icon_no_energy, mIvNoEnergy);

            // Each emission is the remaining seconds. Positive values update the label, while zero
            // or less records the event and closes the overlay.
            EnergyManager.getInstance().observeEnergy(energyLeftSeconds, new SampleProgressObserver<Integer>() {
                @Override
                public void onNext(Integer value) {
                    if (value <= 0) {
                        //能量全部结束
                        trackEvent(AnalyticsManager.WAIT_TO_RECOVER_ENERGY);
                        if (watchingVideo) {
                            watchingVideo = false;
                        }
                        finish();
                    } else {
                        energyLeftSeconds = value;
                        mTvRestTime.setText(formatRestTime(value));
                    }
                }
            });
        }
    }

    private void showUnloginState() {
        mLlNoEnergy.setVisibility(View.GONE);
        mLlNoLogin.setVisibility(View.VISIBLE);
        mLlNoNet.setVisibility(View.GONE);
        bindTipView("energy_unlogin", mTVUnLoginDes);
    }

    /**
     * Used both from refreshEnergyState when offline and from the refresh button. If the network
     * is back, it posts ReadChapterChangeMessage and finishes; otherwise a toast asks the user to
     * check the connection.
     */
    private void showNoNetState() {
        mLlNoLogin.setVisibility(View.GONE);
        mLlNoEnergy.setVisibility(View.GONE);
        mLlNoNet.setVisibility(View.VISIBLE);
        if (NetworkUtil.isNetworkAvailable(context)) {
            //网络恢复后关闭弹阅读页
            EventBus.getDefault().post(new ReadChapterChangeMessage());
            finish();
        } else {
            ToastUtil.show(context, "请检查网络是否可用");
        }
    }

    /**
     * Keeps start from opening a second overlay. start and back navigation set it, tasks 4 and 5
     * clear it, and onDestroy clears it after three seconds.
     */
    public static boolean needClose = false;

    /**
     * Set by the reader when it closes, so its pending first-chapter check does not open this
     * overlay after the reader is gone.
     */
    public static boolean readerClosed = false;

    /**
     * 进入阅读页底部广告配置
     *
     */
    private void loadBottomAd() {
        ViewGroup adContainerView = findViewById(R.id.ad_bottom_view);
        ViewGroup adRootView = findViewById(R.id.ad_bottom_rootview);

        pageTracker.setPageType(34);
        AdConfig.getChannel("location_read_lastpage");
        // The ad proxy is created for the read_lastpage location with a fixed channel, and the
        // book id is passed along as extra info.
        adProxy = ADProxyFactory.create("location_read_lastpage", "CHANNEL_TOUTIAO",
                AdConfig.getAppId("location_read_lastpage", "CHANNEL_TOUTIAO"),
                AdConfig.getPositionId("location_read_lastpage", "CHANNEL_TOUTIAO"));
        Map<String, String> extrInfo = new HashMap<>();
        extrInfo.put("book_id", bookId);
        adProxy.getParamers().extrInfo = extrInfo;
        adProxy.setParentView(adContainerView);

        adProxy.setListener(new ADListenerAdapter() {
            @Override
            public void onADLoaded(ADData ad) {
                ad.getChannel();
                // The loaded ad is bound into the bottom layout, which is resized to the full
                // screen width and 60 dp high on a white background.
                adProxy.bindADView((ViewGroup) adRootView.findViewById(R.id.ad_bootom_view));
                ImageView adImg = adRootView.findViewById(R.id.ad_img);
                ImageLoadUtil.displayImage(adImg, ad.getImage(), R.drawable.nocover320_200);

                ViewGroup.LayoutParams params = adRootView.getLayoutParams();
                params.width = DisplayUtil.getScreenSize(InterfereReadingActivity.this)[0];
                params.height = DisplayUtil.dip2px(InterfereReadingActivity.this, 60);
                adRootView.setLayoutParams(params);
                adRootView.setBackgroundColor(Color.WHITE);

                TextView adDesc = adRootView.findViewById(R.id.tv_subscribe);
                adDesc.setText(ad.getDesc());

                TextView tvTitle = adRootView.findViewById(R.id.tv_title);
                tvTitle.setText(ad.getTitle());
                tvTitle.setTextColor(ActionDispatcher.getInstance().getTextColor());


                TextView tvAction = adRootView.findViewById(R.id.tv_auction);

                // When the saved scene mode equals 69634, the description and source labels use
                // semi-transparent white; otherwise they use semi-transparent black. The title
                // always follows the reader's current text color.
                if (AppSharedPrefs.getInstance().getReaderSceneMode(69633) == 69634) {
                    adDesc.setTextColor(0x99ffffff);
                    TextView tvAdFrom = adRootView.findViewById(R.id.tv_ad_from);
                    tvAdFrom.setTextColor(0xb3ffffff);

                } else {
                    adDesc.setTextColor(0x99000000);
                    TextView tvAdFrom = adRootView.findViewById(R.id.tv_ad_from);
                    tvAdFrom.setTextColor(0xb3000000);
                }

                tvAction.setText(ad.isApp() ? "立刻下载" : "查看详情");
                tvAction.setVisibility(View.VISIBLE);
                TextView tvAdFrom = adRootView.findViewById(R.id.tv_ad_from);
                tvAdFrom.setText("穿山甲广告");
            }

            @Override
            public void onAdFailed(String error) {
                // On failure the whole bottom ad area is hidden.
                adRootView.setVisibility(View.GONE);
            }
        });
        adProxy.loadAD(this, BaseApp.getApp());
    }

    /**
     * Releases the collected subscriptions when the container exists; called from onDestroy.
     */
    private void disposeRequests() {
        if (disposables != null) {
            disposables.dispose();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.actvity_interfer_reading;
    }

    @Override
    protected void initData() {
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ClickUtil.setViewClickListener(mBack, v -> onBackPressed());
        // The VIP page opens only when AdGate allows it, and the click is tracked only in that
        // case.
        ClickUtil.setViewClickListener(mLlOpenSuperVip, v -> {
            AdGate.runIfAllowed(context, () -> {
                trackEvent(AnalyticsManager.CLICK_BUTTON_TO_SVIP_FROM_NO_ENERGY_DIALOG);

                MyVipActivityNew.startWithTab(context, bookId, 1);
            });
        });


        String channel = AdConfig.getChannel("location_energy_reward_video");
        // When the video location is configured as CHANNEL_NONE, the video option is hidden and
        // that state is tracked.
        if ("CHANNEL_NONE".equals(channel)) {
            //关闭视频广告
            trackEvent(AnalyticsManager.WATCH_VIDEO_TO_UPPER_LIMIT);
            mLlWatchShortVideo.setVisibility(View.GONE);
        } else {
            mLlWatchShortVideo.setVisibility(View.VISIBLE);
        }

        // The click only posts an EnergyTaskEvent with task 1 and waits for the outcome. Results
        // come back through onVideoShowFinished, which has no branch for task 1.
        ClickUtil.setViewClickListener(mLlWatchShortVideo, v -> {
            watchingVideo = true;
            ToastUtil.show(context, "视频缓冲中,请稍后...");
            EventBus.getDefault().post(new EnergyTaskEvent(1, this));
            trackEvent(AnalyticsManager.CLICK_BUTTON_TO_RECOVER_ENERGY);
        }, 8000);

        // Logged-in users see the countdown panel and others see the login prompt; a later login
        // closes the overlay through userLoginSuccess.
        if (AccountManager.getInstance().isLoggedIn()) {
            refreshEnergyState();
        } else {
            showUnloginState();
        }

        mNoNetView.setOnClickListener(onNoNetView -> {
            showNoNetState();
            SensorsDataAutoTrackHelper.trackViewOnClick(onNoNetView);
        });

        ClickUtil.setViewClickListener(mLlToLogin, v -> {
                context.startActivity(new Intent(context, AccountLoginActivity.class));
        });

    }


    @Override
    protected void initViews() {
        // A missing time extra gives 0. The book is looked up locally by id and may be null, which
        // trackEvent handles.
        energyLeftSeconds = getIntent().getIntExtra(EXTRA_TIME_LEFT, 0);
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        chapterId = getIntent().getStringExtra(EXTRA_CHAPTER_ID);
        book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
        // The bottom ad loads only when the device is online, ads are enabled and its location is
        // not configured as CHANNEL_NONE.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext()) && AdSwitch.isAdEnabled()
                && !"CHANNEL_NONE".equals(AdConfig.getChannel("location_read_lastpage"))) {
            loadBottomAd();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after the base handling so start ignores requests until onDestroy's delayed reset.
        // The TYPE_CLOSE event then tells subscribers the user left the overlay.
        needClose = true;
        EventBus.getDefault().post(new ReaderEnergyEvent(ReaderEnergyEvent.TYPE_CLOSE));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AccountManager.getInstance().isLoggedIn()) {
            // The show event is tracked only for logged-in users.
            trackEvent(AnalyticsManager.SHOW_NO_ENERGY_DIALOG);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // needClose is cleared three seconds after destruction, posted on a view so the reset runs
        // on the main thread. Calls to start within that window open nothing.
        mNoNetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                needClose = false;
            }
        }, 3 * 1000);
        disposeRequests();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoShowFinished(EnergyTaskEvent energyTaskEvent) {
        // Task 2 closes the overlay, and task 4 clears needClose and restarts the countdown panel.
        // Task 5 clears needClose and hides the content after 200 ms while the activity stays
        // open. Other task values are ignored.
        if (energyTaskEvent.getTask() == 2) {
            finish();
        } else if (energyTaskEvent.getTask() == 4) {
            needClose = false;
            refreshEnergyState();
        } else if (energyTaskEvent.getTask() == 5) {
            needClose = false;
            mContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContainer.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoMessage(UserProfileUpdatedMessage message) {
        // Closes the overlay once a profile update shows isSvip; other updates leave it open.
        if (AccountManager.getInstance().isSvip()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLoginSuccess(UserLoginMessage loginMessage) {
        // Any login closes the overlay.
        finish();
    }

    /**
     * Synchronized and static so concurrent callers cannot both pass the needClose check, and the
     * flag is set before startActivity. A negative timeLeft, an isSvip user or a set needClose
     * means nothing opens, and SINGLE_TOP reuses the overlay if it is already on top.
     */
    public synchronized static void start(Context context, int timeLeft, String bookId, String chapterId) {
        Log.e("needClose ", "needClose  " + needClose);
        if (timeLeft >= 0 && !AccountManager.getInstance().isSvip() && !needClose) {
            needClose = true;
            Intent intent = new Intent(context, InterfereReadingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(EXTRA_TIME_LEFT, timeLeft);
            intent.putExtra(EXTRA_BOOK_ID, bookId);
            intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
            context.startActivity(intent);
        }
    }

    /**
     * For a TextView only the first configured link is used: its text and a click opening its
     * target are applied when each is non-empty. An EnergyTipsView gets the whole list, and a null
     * or empty list leaves the view unchanged.
     */
    private void bindTipView(String where, View tipsView) {
        List<TextLink> textLinks = ConfigManager.getInstance().
                getTextLinks(where);
        if (textLinks != null && textLinks.size() > 0) {
            if (tipsView instanceof TextView) {
                if (!TextUtils.isEmpty(textLinks.get(0).getText()))
                    ((TextView) tipsView).setText(textLinks.get(0).getText());
                if (!TextUtils.isEmpty(textLinks.get(0).getTarget()))
                    ClickUtil.setViewClickListener(tipsView, l -> LinkRouter.open(context, textLinks.get(0).getTarget()));
            } else if (tipsView instanceof EnergyTipsView) {
                ((EnergyTipsView) tipsView).setData(textLinks);
            }
        }

    }


    /**
     * Splits the seconds into minutes and seconds and pads a single-digit second: 125 gives 2 and
     * 5, shown as 2:05. An input of 0 or less returns the plain rest message.
     */
    private String formatRestTime(int timeLeft) {
        String restTime = "休息一下,稍后恢复继续阅读";
        if (timeLeft <= 0) {
            return restTime;
        }
        int minute = timeLeft / 60;
        int second = timeLeft - minute * 60;
        if (second < 10) {
            restTime = String.format("休息一下,  %s:0%s 后恢复继续阅读", minute, second);
        } else {
            restTime = String.format("休息一下,  %s:%s后恢复继续阅读", minute, second);
        }
        return restTime;
    }

    /**
     * Properties include bookId and chapterId, and with a book also its name and an official tag.
     * Each official tag overwrites the previous one, so with tags A official, B not and C official
     * the event records C.
     */
    private void trackEvent(String event) {
        final JSONObject properties = new JSONObject();
        try {
            properties.put("bookId", bookId);
            properties.put("chapterId", chapterId);
            if (book != null) {
                properties.put("bookName", book.getName());
                ArrayList<BookTag> mBookTagList = book.getBookTags();
                if (mBookTagList != null && mBookTagList.size() > 0) {
                    for (int i = 0; i < mBookTagList.size(); i++) {
                        if (Boolean.parseBoolean(mBookTagList.get(i).getOfficial())) {
                            properties.put("bookTag", mBookTagList.get(i));
                        }
                    }
                }
            }
            AnalyticsManager.getInstance().trackWithUser(event, properties);
        } catch (JSONException e) {
            // A JSON error is only printed, and the event is not sent.
            e.printStackTrace();
        }
    }


}
