/*
 * Runs the app's main screen: five tab fragments (home, forum, write, bookshelf, user) are
 * switched by a radio-button bar through TabManager, and the shared index currentTab mirrors the
 * selected tab. onCreate builds the fragment list in a fixed order that every other method relies
 * on when it reaches fragments by position. onCreate also starts services, pay channels, update
 * checks, and push, ad or deep-link routing. Event bus subscribers and the HomePresenter callbacks
 * then push login, unread-count, bookshelf-update and tab-image changes into the tab bar and the
 * fragments. Custom tab icons are parsed from a JSON list and applied only when all five have both
 * a normal and a checked image.
 */
package com.lordalio.module.portlet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.leancloud.AVMixPushManager;

import com.ixneren.gluepudding.ad.message.EnergyTaskEvent;
import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.TYJsonResponseHandler;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.ChannelUtil;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.Rom;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordalio.ad.AdNavigator;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.application.TangYuanApp;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.base.BaseFragment2;
import com.lordalio.chatkit.activity.LCIMConversationActivity;
import com.lordalio.chatkit.cache.LCIMConversationItemCache;
import com.lordalio.chatkit.event.LCIMIMTypeMessageEvent;
import com.lordalio.content.bean.DeepLinkTarget;
import com.lordalio.content.bean.HomeTabImage;
import com.lordalio.content.bean.guard.GuardUpdateNotice;
import com.lordalio.content.bean.portlet.NewUserGiftBean;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.UserIncomeInfo;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.ConfigManager;
import com.lordalio.content.net.request.ChannelTargetRequest;
import com.lordalio.content.net.request.GuardApiRequest;
import com.lordalio.content.net.request.NewUserGiftRequest;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.PermissionRequester;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.config.ConfigChangedMessage;
import com.lordalio.message.config.HomeTabImageChangedMessage;
import com.lordalio.message.config.SysNetworkAvailableChangedMessage;
import com.lordalio.message.read.FavoriteBookChaptersUpdateMessage;
import com.lordalio.message.read.RecommendBookMessage;
import com.lordalio.message.reader.ReaderTimeAnalysisMessage;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.message.user.UserNoticeMessage;
import com.lordalio.message.user.UserProfileUpdatedMessage;
import com.lordalio.message.write.WriteGuideDownloadedMessage;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.bookshlef.BookshelfFragment;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.module.common.service.AppServiceHelper;
import com.lordalio.module.common.service.ServiceManager;
import com.lordalio.module.common.service.UpdateAppService;
import com.lordalio.module.common.task.VersionCheckTask;
import com.lordalio.module.forum.ForumPortletFragment;
import com.lordalio.module.guard.GuardCoinDialog;
import com.lordalio.module.guard.GuardLeaveDialog;
import com.lordalio.module.portlet.contract.DeepLinkView;
import com.lordalio.module.portlet.dialog.NewUserGiftDialog;
import com.lordalio.module.portlet.presenter.HomePresenter;
import com.lordalio.module.push.PseudoService;
import com.lordalio.module.read.util.ReadStatisticsIntentService;
import com.lordalio.module.read.util.ReaderIntentService;
import com.lordalio.module.user.EnergyManager;
import com.lordalio.module.user.UserPortletFragment;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.vip.VipGestureLockActivity;
import com.lordalio.module.write.WritePortletFragment;
import com.lordalio.pay.UnitPay;
import com.lordalio.pay.common.UnitPayInitedMessage;
import com.lordalio.pay.common.UnitPayResultMessage;
import com.lordalio.umeng.UmengBookTracker;
import com.lordalio.wxapi.TyPayResultActivity;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity<HomePresenter> implements DeepLinkView{

	/**
	 * Set to true near the end of onCreate, after tab selection and target routing have run, and
	 * never reset in this class.
	 */
	public static boolean initialized = false;
	private TabManager tabManager;
	private RadioGroup tabsRadioGroup;
	private RadioButton homeTab, forumTab, writeTab, bookshelfTab, accountTab;
	private SVGAImageView writeTabImage;
	private TextView accountMsgTip;
	private TextView bookshelfMsgTip;
	/**
	 * Index into fragments of the selected tab, 0 to 4. It is updated only by the TabManager
	 * change listener, so it follows clicks made through selectTab as well as user taps.
	 */
	private int currentTab = 0;
	/**
	 * Positions are fixed by onCreate: 0 HomeFragment, 1 ForumPortletFragment, 2
	 * WritePortletFragment, 3 BookshelfFragment, 4 UserPortletFragment. The casts in the event
	 * handlers depend on this order.
	 */
	private List<BaseFragment2> fragments;
	private AppSharedPrefs config;
	/**
	 * Starts from the persisted forum double-click notice flag, so the forum hint dialog appears
	 * at most once across launches.
	 */
	private boolean refreshHintShown;
	/**
	 * Last list passed to applyTabImages, which may be null. setWriteTabImageState checks it to
	 * choose between the server icon and the built-in animation.
	 */
	List<HomeTabImage> tabImages;

	@BindView(R.id.view_root)
	View mRootView;

	/**
	 * Needs both a channel name containing the given substring and a matching ROM. A null channel
	 * name yields false.
	 */
	public static boolean isHuaWeiChannel(Context context){
		String channelName = ChannelUtil.getChannelName(context);
		return channelName != null && channelName.contains("huawei") && Rom.isEmui();
	}

	public static boolean isOppoChannel(Context context){
		String channelName = ChannelUtil.getChannelName(context);
		return channelName != null && channelName.contains("oppo") && Rom.isOppo();
	}

	/**
	 * Unlike the other three checks, this one tests only the channel substring and does not check
	 * the ROM.
	 */
	public static boolean isMeizuChannel(Context context){
		String channelName = ChannelUtil.getChannelName(context);
		return channelName != null && channelName.contains("meizu");
	}

	public static boolean isViVoChannel(Context context){
		String channelName = ChannelUtil.getChannelName(context);
		return channelName != null && channelName.contains("vivo") && Rom.isVivo();
	}

	/**
	 * Shows the prompt only on first run and only when the package named below is installed. The
	 * NameNotFoundException leaves info null, and a null info skips the dialog.
	 */
	private void showOldVersionDialog() {
		if (config.isFirstRun()) {
			PackageInfo info = null;
			try {
				info = getPackageManager().getPackageInfo(
						"com.ixneren.tangy.reader", 0);
			} catch (PackageManager.NameNotFoundException se_exc) { }
			if (null != info) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("欢迎来到新版汤圆！检测到你手机上有旧版本汤圆，旧版已停用啦，是否现在卸载它呢？");
				builder.setPositiveButton("卸载",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0,
												int arg1) {
								// The package: URI with ACTION_DELETE asks the system to start
								// uninstalling that package. The negative button passes a null
								// listener, which just closes the dialog.
								Uri uri = Uri
										.parse("package:com.ixneren.tangy.reader");
								Intent i = new Intent(
										Intent.ACTION_DELETE, uri);
								startActivity(i);
							}
						});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}
		}
	}


	/**
	 * Static, so the armed state is shared across instances. It is cleared by a Timer thread, not
	 * the main thread.
	 */
	private static Boolean backPressedOnce = false;
	/**
	 * Double-press exit: the first call arms the flag, shows a toast and schedules a reset 2000 ms
	 * later. A second call while the flag is set calls exitApp. For example, presses 1.5 s apart
	 * exit, and presses 2.5 s apart only show the toast twice.
	 */
	private void handleBackPress() {
		if (!backPressedOnce) {
			backPressedOnce = true;
			ToastUtil.show(this, "再按一次退出汤圆");
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					backPressedOnce = false;
				}
			}, 2000);
		} else {
			exitApp();
		}
	}

	/**
	 * Asks only while the deep-link flag is false. The flag is set only on grant, so after a
	 * denial the request is made again on the next onCreate.
	 */
	private void checkPhoneStatePermission() {
		//判断是否需要请求READ_PHONE_STATE权限
		if (!config.hasShowDeepLinkTarget()) {
			PermissionRequester.request(HomeActivity.this, new MyObserver<Boolean>() {
				@Override
				public void onNext(Boolean aBoolean) {
					if (aBoolean){
						presenter.onPhonePermissionGranted();
						config.setHasShowDeepLinkTarget(true);
					}
				}
			}, Manifest.permission.READ_PHONE_STATE);
		}
	}

	private void handlePushTarget() {
		// Only intents marked as coming from a notification tap are routed, and a blank target is
		// ignored. The three-argument LinkRouter.open is used for push targets.
		boolean isClickPush = this.getIntent().getBooleanExtra("NitificationPushTarget", false);
		if (isClickPush) {
			String pushTarget = this.getIntent().getStringExtra(
					"TYP_TARGET");
			if (StringUtil.isNotBlank(pushTarget)) {
				LinkRouter.open(getApplicationContext(), pushTarget, true);
			}
		}
	}

	/**
	 * Each branch checks the ROM a second time on top of the check inside the channel helper, and
	 * passes a single pay channel code. A channel that matches neither branch initialises no pay
	 * channel here.
	 */
	private void initPayChannel() {
		if (isOppoChannel(getApplication()) && Rom.isOppo()) {
			UnitPay.init(HomeActivity.this, new int[]{6});
		} else if (isHuaWeiChannel(getApplication()) && Rom.isEmui()) {
			UnitPay.init(HomeActivity.this, new int[]{4});
		}
	}

	/**
	 * The presenter is asked to load data unless both conditions hold: device info is already
	 * posted and a user is logged in. showBaseResult sets the posted flag once the presenter
	 * reports a result.
	 */
	private void loadPresenterData() {
		//未提交过deviceinfo或未登录时请求数据
		if (!config.hasPostDeviceInfo() ||
				!AccountManager.getInstance().isLoggedIn()){
			presenter.loadData();
		}
	}

	/**
	 * A sticky subscription, so a message posted before this activity registered is still
	 * delivered. Logged-in users get no recommendation load.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void getRecommendBooks(RecommendBookMessage message) {
		if (AccountManager.getInstance().isLoggedIn()) {
			return;
		}

		//延迟一秒加载推荐书籍
		BaseApp.getMainHandler().postDelayed(() -> {
			// The presenter is checked again inside the delayed runnable because it runs 1000 ms
			// later. A null tags string is sent as an empty string.
			if (presenter != null) {
				String tags = message.tags;
				if (tags == null){
					tags = "";
				}
				presenter.loadRecommendBooks(tags);
			}
		}, 1000);
	}


	/**
	 * 查询精灵更新公告
	 */
	public void checkGuardNotice() {
		// Called from every onResume. The notice is fetched off the main thread, and an
		// ErrorMsgException yields a null notice, which shows nothing.
		new AsyncTask<Void, Void, GuardUpdateNotice>() {
			@Override
			protected GuardUpdateNotice doInBackground(Void... voids) {
				GuardUpdateNotice notice = null;
				try {
					notice = GuardApiRequest.getInstance().fetchUpdateNotice();
				} catch (ErrorMsgException e) {
					e.printStackTrace();
				}
				return notice;
			}

			@Override
			protected void onPostExecute(final GuardUpdateNotice notice) {
				super.onPostExecute(notice);
				//显示公告
				if (notice != null && notice.isShow()) {
					// Posted on the tab bar with a 1000 ms delay, so the dialog opens after the
					// view is attached. A home screen closed in the meantime shows none.
					tabsRadioGroup.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The dialog is only shown if the activity is still alive when the
							// delayed runnable runs.
							if (isFinishing() || isDestroyed()) {
								return;
							}
							// The leave dialog wins when the notice is a buy-out with a non-zero
							// guarder count. Otherwise a non-zero coin amount shows the coin
							// dialog. For example, buy-out true with count 0 and coins 5 shows the
							// coin dialog, and buy-out true with count 0 and coins 0 shows
							// nothing.
							if (notice.isBuy_out() && notice.getGuarder_count() != 0) {
								new GuardLeaveDialog(HomeActivity.this, notice.getBook_names(), notice.getGuarder_count()).show();
							} else if (notice.getGuarder_coins() != 0) {
								new GuardCoinDialog(HomeActivity.this, notice.getBook_names(), notice.getGuarder_coins()).show();
							}
						}
					}, 1000);

				}
			}
		}.execute();
	}

	/**
	 * Registered in onCreate for ACTION_CLOSE_SYSTEM_DIALOGS and unregistered in exitApp. It reads
	 * the reason extra to tell a home-key press from the recent-apps key.
	 */
	private BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {
		String SYSTEM_DIALOG_REASON_KEY = "reason";
		String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (TextUtils.equals(reason,
						SYSTEM_DIALOG_REASON_HOME_KEY)) {
					// Reading statistics are flushed on a home-key press only below API 26. The
					// recent-apps branch takes no action.
					if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
						ReadStatisticsIntentService.flush();
					}
				} else if (TextUtils.equals(reason,
						SYSTEM_DIALOG_REASON_RECENT_APPS)) {
				}
			}
		}
	};

	/**
	 * The negative button does nothing and just lets the dialog close.
	 */
	public void confirmExit() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("你确定要退出吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Before the process is killed, reading statistics and all managed services are
				// stopped and the offline load flag is reset to 0. Anything still running in this
				// process ends with the kill.
				ReadStatisticsIntentService.stop();
				ServiceManager.getInstance().stopAll();
				HomeActivity.this.config.setOfflineLoadFlag(0);
				HomeActivity.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid()); // NOSONAR
			}
		}).show();

	}

	/**
	 * Sends the STOP action to PseudoService and unregisters the system-dialog receiver before
	 * finishing. The receiver must not be unregistered a second time, because unregisterReceiver
	 * throws for a receiver that is not registered.
	 */
	public void exitApp() {
		Intent stopIntent = new Intent(this, PseudoService.class);
		stopIntent.setAction("com.ixneren.gluepudding.pseudo.STOP");
		startService(stopIntent);
		unregisterReceiver(systemDialogReceiver);
		onStop();
		UnitPay.getInstance().onExit(this);
		finish();
	}

	public int getCurrentTab() {
		return this.currentTab;
	}

	/**
	 * Nothing is written to outState, not even the superclass state. On re-creation, onCreate
	 * therefore builds a fresh fragment list instead of restoring the previous one.
	 */
	@Override
	@SuppressLint("MissingSuperCall")
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes results to the fragment that started the request: these four request codes go to
		// the account header in fragment 4, result code 55 goes to the forum fragment, and request
		// codes 1 and 2 go to the home fragment. A result can match more than one test and reach
		// several fragments.
		if (requestCode == 1537
				|| requestCode == 1538
				|| requestCode == 1539
				|| requestCode == 1540) {
			UserPortletFragment tabFragment = (UserPortletFragment)fragments.get(4);
			if (tabFragment != null) {
				AccountHeadView headView = tabFragment.getAccountHeadView();
				if (headView != null) {
					headView.onActivityResult(requestCode, resultCode,
							data);
				}
			}
		}
		if (resultCode == 55) {
			ForumPortletFragment forumFragment = (ForumPortletFragment)fragments.get(1);
			if (forumFragment != null) {
				forumFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		if (requestCode == 1
				||  requestCode == 2) {
			HomeFragment homeFragment = (HomeFragment) fragments.get(0);
			if (homeFragment != null) {
				homeFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * The back button opens the exit confirmation dialog. The separate double-press path goes
	 * through onKeyDown.
	 */
	@Override
	public void onBackPressed() {
		confirmExit();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onConfigChanged(ConfigChangedMessage m) {
		// Calling the home pause hook and then the resume hook makes it re-read the new
		// configuration. Both calls are guarded by isAdded, because a fragment TabManager has not
		// attached yet cannot handle them.
		if(fragments.get(0).isAdded()) {
			((HomeFragment) fragments.get(0)).onPauseHook();
			((HomeFragment) fragments.get(0)).onResumeHook();
		}

		if(fragments.get(3).isAdded()) {
			((BookshelfFragment) fragments.get(3)).refreshRecentAdapter();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		statusBarColor = Color.TRANSPARENT;
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// This is the only registration of the receiver. exitApp undoes it.
		this.registerReceiver(systemDialogReceiver, intentFilter);
		TaskQueue.start();
		// The application-level init runs only if it has not already run, for example when this
		// activity is the first screen after a process restart.
		if (!TangYuanApp.getInstance().isInitialized()) {
			TangYuanApp.getInstance().init();
		}
		config = AppSharedPrefs.getInstance();
		refreshHintShown = config.isForumDoubleClickNotice();
		fragments = new ArrayList<BaseFragment2>();
		fragments.add(new HomeFragment());
		fragments.add(ForumPortletFragment.newInstance(1));
		fragments.add(new WritePortletFragment());
		fragments.add(new BookshelfFragment());
		fragments.add(new UserPortletFragment());
		tabsRadioGroup = this.findViewById(R.id.tabs_radio_group);
		bookshelfTab = (RadioButton) this.findViewById(R.id.tab_item_bookshelf);
		homeTab = (RadioButton) this.findViewById(R.id.tab_item_home);
		writeTab = (RadioButton) this.findViewById(R.id.tab_item_write);
		// The write tab is a square whose side is the first value from getScreenSize divided by
		// five. A value of 1080 gives 216 px.
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
				DisplayUtil.getScreenSize(this)[0]/5, DisplayUtil.getScreenSize(this)[0]/5);
		writeTab.setLayoutParams(layoutParams);
		writeTabImage = this.findViewById(R.id.tab_item_write_image);
		// A touch on the write-tab image selects tab 2. Returning false lets the view's normal
		// touch handling continue.
		writeTabImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				selectTab(2);
				return false;
			}
		});
		forumTab = (RadioButton) this.findViewById(R.id.tab_item_discuz);
		accountTab = (RadioButton) this.findViewById(R.id.tab_item_account);
		// The detector only sees events forwarded from the home tab's touch listener. A double tap
		// refreshes the home fragment.
		final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				HomeFragment fragment = (HomeFragment) fragments.get(0);
				fragment.refresh();
				return super.onDoubleTap(e);
			}
		});

		// Returns false so the RadioButton still receives the touch and checks itself. The
		// detector only observes the events.
		homeTab.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return false;
			}
		});

		final GestureDetector detector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				//刷新论坛
				BaseFragment2 fragment = fragments.get(1);
				fragment.refresh();

				return super.onDoubleTap(e);
			}

			// The first single tap on the forum tab shows a full-screen hint dialog, and tapping
			// the hint dismisses it. The flag is set in memory and in prefs before the dialog
			// opens, so it never shows again.
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				//首次单击时弹出双击刷新提示
				if (!refreshHintShown) {
					refreshHintShown = true;
					config.setForumDoubleClickNotice(true);
					final Dialog dialog = new Dialog(HomeActivity.this,
							R.style.Dialog_Fullscreen);

					View viewPop = View.inflate(HomeActivity.this,
							R.layout.layout_double_click_refresh, null);
					viewPop.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.setContentView(viewPop);
					dialog.show();
				}
				return super.onSingleTapUp(e);
			}
		});
		forumTab.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector2.onTouchEvent(event);
				return false;
			}
		});
		// Tab images cached from an earlier server response are applied at startup.
		// parseHomeTabImages with true reads only images already on disk, and starts a background
		// load if one is missing.
		String json = config.getServerHomeTabImage();
		if (StringUtil.isNotBlank(json)) {
			List<HomeTabImage> homeTabImages = parseHomeTabImages(json, true);
			this.applyTabImages(homeTabImages);
		}

		accountMsgTip = (TextView)this.findViewById(R.id.tv_tab_account_msg_tip); //我的消息提醒数
		bookshelfMsgTip = (TextView)this.findViewById(R.id.tv_bookshelf_msg_tip); //书架跟新书籍提醒数
		TextView discoverMsgTip = (TextView) this.findViewById(R.id.tv_tab_discover_msg_tip);

		// TabManager is created with the current index and fires onTabChanged whenever the checked
		// radio button changes.
		tabManager = new TabManager(this, fragments, R.id.tab_content, tabsRadioGroup, currentTab);
		tabManager.setOnTabChangeListener(new TabManager.OnTabChangeListener() {
			@Override
			public void onTabChanged(RadioGroup group, int checkedId,  int index) {
				currentTab = index;
				// Opening the bookshelf hides its badge. It is shown again only by
				// onFavoriteBookChangedsUpdate while the shelf is hidden or not yet added.
				if (3 == index) { //当前为书架的话，则隐藏提醒数
					setBookshelfMsgTipVisible(false);
				}

				// The write-tab image switches to its selected or animated state only while tab 2
				// is current, and returns to its idle state otherwise.
				if (currentTab == 2){
					setWriteTabImageState(2, true);
				}else {
					setWriteTabImageState(2,false);
				}

				if (currentTab == 0 && fragments.get(0).isAdded()) {
					((HomeFragment) fragments.get(0)).onResumeHook();
				}
			}
			
		});
		// The tab index comes from the launching intent and defaults to 0. selectTab ignores
		// values outside 0 to 4.
		int index = getIntent().getIntExtra("protlet_tab_index", 0);
		boolean isFirstStartApp = getIntent().getBooleanExtra("isFirst", false); 
		selectTab(index);
		
		// On a first start, the channel id is sent to the server, and any returned target is
		// opened by ChannelTargetTask.
		if (isFirstStartApp) {
			String channelName = ((TangYuanApp)getApplication()).getChannelId();
			new ChannelTargetTask().execute(channelName);			
		}
		
		if (isHuaWeiChannel(this) && PackageUtil.canPay()){
			UnitPay.init(this, new int[]{4});
		}

		if (AccountManager.getInstance().isLoggedIn()){
			LCIMConversationActivity.initOpen(this, false);
		}

		ServiceManager.getInstance().startAll();
		AppServiceHelper.getInstance().start();
		showOldVersionDialog();

		// A newer version recorded in the config shows the update dialog, which cannot be
		// dismissed. Otherwise, every channel except the one named below runs a version check in
		// the background.
		if (PackageUtil.needCheckUpdate()) {
			if (ConfigManager.getInstance().isNewVersion(TangYuanApp.getInstance().getVersionCode())) {
				 showUpdateDialog(this, ConfigManager.getInstance().getUpdateMessage());
			} else if (!ChannelUtil.getChannelName(this).equals("googleplay")) {
				//如果渠道号不是googleplay，则检测版本更新
				new VersionCheckTask(this).execute("");
			}
		}

		// Builds other than the main package hide the write and forum tabs. The write image is
		// hidden along with the write button.
		if (!PackageUtil.isMainPackage()){
			writeTabImage.setVisibility(View.GONE);
			writeTab.setVisibility(View.GONE);
			forumTab.setVisibility(View.GONE);
		}
		// The account badge counts five feed counters plus the chat unread count added inside
		// updateUnreadBadge. The bookshelf badge depends on the local count of books with updates.
		Account account = AccountManager.getInstance().getCurrentAccount();
		if (account != null) {
			int unReadFeedCount = account.getFeedFunsCount()
					+ account.getFeedFriendCount() + account.getFeedRemindCount()
					+ account.getFeedSystemRemindCount()+ account.getFeedBack();
			updateUnreadBadge(unReadFeedCount);
			//书架有更新书籍时显示提醒
			int unreadcount = DatabaseHelper.getInstance().getTangYuanDatabase()
					.getBookInfoDao().updateunreadcount();
			if (unreadcount > 0){
				setBookshelfMsgTipVisible(true);
			}else{
				setBookshelfMsgTipVisible(false);
			}
		}

		// A notification target takes precedence over an ad target. When neither extra is present,
		// pushTarget stays null.
		boolean isClickPush = this.getIntent().getBooleanExtra("NitificationPushTarget", false);
		boolean isAdTarget = this.getIntent().getStringExtra(
				"EXTRA_ADVERT_TARGET") != null;
		//判断点击的广告是否要求启动手势锁页面
		String pushTarget = null;
		if (isClickPush){
			pushTarget = this.getIntent().getStringExtra(
					"TYP_TARGET");
		}else if (isAdTarget){
			pushTarget = this.getIntent().getStringExtra(
					"EXTRA_ADVERT_TARGET");
		}		
		// The gesture-lock screen opens for a logged-in write-VIP account that has a gesture lock,
		// whatever the target. The target is passed along in EXTRA_ADVERT_TARGET, and a zero
		// transition hides the switch.
		if (shouldShowGestureLock(pushTarget)){
			Intent intent = new Intent(HomeActivity.this, VipGestureLockActivity.class);
			intent.putExtra("EXTRA_ADVERT_TARGET", pushTarget);
			startActivity(intent);
			this.overridePendingTransition(0, 0);
		}else{
			if (StringUtil.isNotBlank(pushTarget)){
				if (isClickPush)
					LinkRouter.open(this, pushTarget, true);
				else{
					LinkRouter.open(this, pushTarget);
				}
			}
		}

		initialized = true;

		// The new-user gift request is made only while logged out and while the prefs flag is set.
		// A successful response clears the flag whether or not the dialog was shown.
		if (!AccountManager.getInstance().isLoggedIn()
				&& AppSharedPrefs.getInstance().needShowGiftDialog()) {
			NewUserGiftRequest.getInstance().request(new TYJsonResponseHandler<NewUserGiftBean>() {
				@Override
				public void success(String responseText, final NewUserGiftBean result) {
					// The dialog is shown only when the response reports registered == 0.
					if (result.registered == 0) {
						NewUserGiftDialog.getInstance().show(HomeActivity.this, result.reg_bg_img);
					}
					AppSharedPrefs.getInstance().setNeedShowGiftDialog(false);
				}
			});
		}
		checkPhoneStatePermission();
		ReadStatisticsIntentService.flush();

		initPayChannel();
		// Runs after all startup routing. onNewIntent repeats it for later intents.
		handleIntent(getIntent());

		loadPresenterData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEnergyTaskFinished(final EnergyTaskEvent event) {
		// Only energy task 2 triggers a refresh here. Other task ids are ignored.
		if (event.getTask() == 2) {
			EnergyManager.getInstance().refreshTask(2);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFavoriteBookChangedsUpdate(
			FavoriteBookChaptersUpdateMessage message) {
		// The tip defaults to shown. When the message asks for a local check and the database
		// reports zero or fewer updated books, the tip is hidden instead.
		boolean showMsgTip = true;  //是否显示提醒信息
		if (message.isNeedCheckData()) { //需要检查本地的更新数据
			int unreadcount = DatabaseHelper.getInstance().getTangYuanDatabase()
					.getBookInfoDao().updateunreadcount();
			if (unreadcount <= 0){
				showMsgTip = false;
			}
		}
		// While the bookshelf is visible, the badge is left alone and only the updating text is
		// refreshed. While it is hidden or not yet added, the badge follows showMsgTip.
		if(fragments.get(3).isAdded()) {
			if(fragments.get(3).isHidden()){
				setBookshelfMsgTipVisible(showMsgTip);
			}
			((BookshelfFragment) fragments.get(3)).refreshUpdatingText();
		}else{
			setBookshelfMsgTipVisible(showMsgTip);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHomeTabImageChanged(HomeTabImageChangedMessage homeTabImageMessage) {
		// Parses with showSetTask false on a pool thread, so missing images are downloaded
		// synchronously there rather than deferred.
		new TabImageLoadTask(HomeActivity.this,
				homeTabImageMessage.getHomeTabImageJson())
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false without calling the superclass. A back key first runs the
		// double-press handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
		}
		return false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLCIMIMTTypeChanged(final LCIMIMTypeMessageEvent event) {
		if (fragments.get(4).isAdded()) {
			((UserPortletFragment) fragments.get(4)).refreshMessageCount();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNetworkChanged(SysNetworkAvailableChangedMessage m) {
		if (m.isNetworkAvailable() && AccountManager.getInstance().isLoggedIn()) {
			LCIMConversationActivity.initOpen(this, false);
			if (fragments.get(4).isAdded()) {
				((UserPortletFragment) fragments.get(4)).refreshMessageCount();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed before the next steps, because handlePushTarget and the tab index
		// read the new extras through getIntent.
		setIntent(intent);
		handlePushTarget();
		selectTab(getIntent().getIntExtra("protlet_tab_index", 0));
		handleIntent(intent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReaderTimeAnalysisChanged(
			ReaderTimeAnalysisMessage readerTimeAnalysisMessage) {
		if (readerTimeAnalysisMessage != null) {
			// Null messages are dropped. Otherwise the analysis runs in a ReaderTimeAnalysisTask.
			new ReaderTimeAnalysisTask(this, readerTimeAnalysisMessage)
					.execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The home resume hook runs only when the home tab is current, the fragment is attached
		// and this is the main package.
		if (currentTab == 0 && fragments.get(0).isAdded() && PackageUtil.isMainPackage()) {
			((HomeFragment) fragments.get(0)).onResumeHook();
		}
		checkGuardNotice();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserLoginChanged(UserLoginMessage msg) {
		// Fragment updates come first and do not depend on the analytics block below. Any
		// exception there, such as from the JSON puts, is caught and printed, and the login stays
		// handled.
		AppSharedPrefs.getInstance().markHomeGuideLogin(true);
		if (fragments.get(4).isAdded()) {
			((UserPortletFragment) fragments.get(4)).refreshUserInfo();
		}
		if(fragments.get(3).isAdded()) {
			((BookshelfFragment) fragments.get(3)).setSearchHead(this);
		}
		if(fragments.get(0).isAdded()) {
			((HomeFragment) fragments.get(0)).onVisibilityChanged(true);
		}
		ReaderIntentService.reset();
		try {
			Account account = AccountManager.getInstance().getCurrentAccount();
			if (account != null) {
				// The numeric account id is turned into a string by concatenation, and the same
				// string is used for both trackers.
				UmengBookTracker.getInstance().setUserId(account.getId() + "");
				SensorsDataAPI.sharedInstance().login(account.getId() + "");
				SensorsDataAPI.sharedInstance().flush();
				JSONObject json = new JSONObject();
				json.put("age", DateFormatUtil.getAgeFromBirthTime(account.getBirthday()));
				json.put("phone", account.getPhone());
				json.put("email", account.getEmail());
				json.put("address", account.getAddress());
				json.put("gender", account.getGender());
				SensorsDataAPI.sharedInstance().profileSet(json);
			}
		}catch (Exception e) {
				e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserLogoutChanged(UserLogoutMessage message) {
		// Energy state is cleared to a zero balance and zero wait times before the refresh.
		EnergyManager.getInstance().reset();
		EnergyManager.getInstance().setBalance(0);
		EnergyManager.getInstance().setWaitTimes(0);
		EnergyManager.getInstance().refresh();
		if(fragments.get(3).isAdded()) {
			((BookshelfFragment) fragments.get(3)).setSearchHead(this);
		}
		if (fragments.get(4).isAdded()) {
			((UserPortletFragment) fragments.get(4)).refreshUserInfo();
		}
		if (fragments.get(0).isAdded()) {
			((HomeFragment) fragments.get(0)).onVisibilityChanged(false);
		}
		// Passing 0 clears the feed counts, but updateUnreadBadge still adds the chat unread
		// count. The badge stays visible if that count is non-zero.
		updateUnreadBadge(0);
		ReaderIntentService.reset();
		try {
			UmengBookTracker.getInstance().setUserId("");
			SensorsDataAPI.sharedInstance().logout();
			AnalyticsManager.getInstance().onEventValue("UserLogout");
			SensorsDataAPI.sharedInstance().flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserNoticeCountChanged(UserNoticeMessage message) {

		// When the user fragment is attached it recounts messages itself. Otherwise the tab badge
		// is rebuilt from the five account feed counters.
		if (fragments.get(4).isAdded()) {
			((UserPortletFragment) fragments.get(4)).refreshMessageCount();
		} else {
			Account account = AccountManager.getInstance().getCurrentAccount();
			if (account != null) {
				int unReadFeedCount = account.getFeedFunsCount()
						+ account.getFeedFriendCount() + account.getFeedRemindCount()
						+ account.getFeedSystemRemindCount() + account.getFeedBack();
				updateUnreadBadge(unReadFeedCount);
			}
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserProfileUpdated(final UserProfileUpdatedMessage message) {
		// The energy balance is refreshed from the account on every profile update. The read-time
		// report is sent only while logged in, with the last income click time from prefs.
		EnergyManager.getInstance().setBalance(AccountManager.getInstance().getEnergyBalance2());
		EnergyManager.getInstance().refresh();
		if (fragments.get(4).isAdded()) {
			((UserPortletFragment) fragments.get(4)).refreshUserInfo();
		}
		
		if (AccountManager.getInstance().isLoggedIn()) {
			long lastTime = AppSharedPrefs.getInstance().getLastClickIncomeTime();
			presenter.updateReadTime("" + AccountManager.getInstance().getUserId(), lastTime);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteGuideDownload(WriteGuideDownloadedMessage message) {
		if(fragments.get(0).isAdded()) {
			((HomeFragment) fragments.get(0)).onResumeHook();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void payInitedMessage(UnitPayInitedMessage message) {
		// Only the pay channel with code 4 triggers the push connection through AVMixPushManager,
		// and only when the channel check also matches.
		if (message != null && message.getPayChannel() == 4) {
			if (isHuaWeiChannel(this)) {
				AVMixPushManager.connectHMS(this);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void tencentPayResultResponse(final UnitPayResultMessage message) {
		// A successful payment opens the result page with status 0, the order number and the pay
		// channel. A failure opens it with status -2 and no order.
		if (message != null) {
			if (message.isPaySucessfull()) {
				TyPayResultActivity.start(HomeActivity.this, 0, message.getOrderNo(), message.getPayChannel());
			} else {
				TyPayResultActivity.start(HomeActivity.this, -2, null);
			}
		}
	}

	/**
	 * The badge is a single blank marker, not a number. It shows when the given count plus all
	 * cached chat unread messages is above zero, for example 0 feed items and 3 chat messages.
	 */
	public void updateUnreadBadge(int unReadCount) {
		int unReadTotal = unReadCount + LCIMConversationItemCache.getInstance().getAllUnreadCount();
		accountMsgTip.setText(" ");
        accountMsgTip.setVisibility(unReadTotal > 0 ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * The null check covers calls made before onCreate has bound the view.
	 */
	public void setBookshelfMsgTipVisible(boolean isShow) {
		if(bookshelfMsgTip != null) {
			bookshelfMsgTip.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void showBaseResult(BaseBean baseResult) {
		// Marks device info as posted. loadPresenterData then skips the load on later launches
		// while a user is logged in.
		AppSharedPrefs.getInstance().setHasPostDeviceInfo(true);
	}

	/*******************************************************************************
	 * 页面内部类区域.
	 ******************************************************************************/
	class ChannelTargetTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Only the first parameter is used as the channel name. A request failure returns
			// null, and onPostExecute ignores null or blank results.
			String channelName = params[0];
			String responseJson = null;
			try {
				responseJson = ChannelTargetRequest.getInstance().fetchTarget(channelName);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return responseJson;
		}

		@Override
		protected void onPostExecute(String result) {
			if (StringUtil.isNotBlank(result)) {
				LinkRouter.open(HomeActivity.this, result);
			}
		}
	}
	
	/**
	 * Parses and downloads tab images off the main thread. Results are applied only when the list
	 * is non-empty.
	 */
	class TabImageLoadTask extends
			ContextAsyncTask<String, Integer, List<HomeTabImage>> {
		private String tabJson;
		private String errorMessage;

		public TabImageLoadTask(Context context, String tabJson) {
			super(context, false);
			this.tabJson = tabJson;
		}

		@Override
		protected List<HomeTabImage> doInBackground(String... params) {			
			// showSetTask false means missing images are fetched synchronously here, with no
			// further tasks started.
			return parseHomeTabImages(tabJson, false);
		}

		@Override
		protected void onPostExecute(List<HomeTabImage> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				applyTabImages(result);
			} else if (StringUtil.isNotBlank(errorMessage)) {
				ToastUtil.show(HomeActivity.this, errorMessage);
			}
		}
	}

	/**
	 * The target argument does not affect the result. A logged-in user whose current account is a
	 * write VIP with a gesture lock always gets the lock screen.
	 */
	private boolean shouldShowGestureLock(String target){
		return AccountManager.getInstance().isLoggedIn()
				&& AccountManager.getInstance().getCurrentAccount().hasGestureLock()
				&& AccountManager.getInstance().getCurrentAccount().isWriteVip();
	}

	@Override
	public void complete() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_portlet;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initToolbar() {

	}

	@Override
	public void showError(Exception e) {

	}

	@Override
	protected void applyReaderStyle(ActivityInjector injector) {
		injector.inject(this);
	}

	/**
	 * A null response or null data is ignored. Otherwise the last trade time is saved in prefs
	 * before the red-dot state is applied.
	 */
	@Override
	public void showIncome(UserIncomeInfo incomeInfo) {
		if(incomeInfo == null || incomeInfo.data == null)
			return;

		AppSharedPrefs.getInstance().setLastGetIncomeTime(incomeInfo.data.last_trade_time);
		if (incomeInfo.data.show_red_dot) {
			// A count of 1 makes the account badge show even with no chat messages.
			updateUnreadBadge(1);

			if(fragments.get(4).isAdded()) {
				((UserPortletFragment) fragments.get(4)).setRedDotVisible(true);
			}
		}else{
			if(fragments.get(4).isAdded()) {
				((UserPortletFragment) fragments.get(4)).setRedDotVisible(false);
			}
		}
	}

	@Override
	public void showDeepLink(DeepLinkTarget deepLinkTarget) {
		// A target is opened only when the response, its data and a non-empty target string are
		// all present.
		if(deepLinkTarget != null && deepLinkTarget.data != null && !TextUtils.isEmpty(deepLinkTarget.data.target))
			LinkRouter.open(context, deepLinkTarget.data.target);
	}

	/**
	 * performClick checks the radio button, and TabManager's listener then switches the fragment
	 * and updates currentTab. Indexes outside 0 to 4 are ignored.
	 */
	public void selectTab(int index) {
		if(0 == index) {
			homeTab.performClick();
		} else if(1 == index) {
			forumTab.performClick();
		} else if(2 == index) {
			writeTab.performClick();
		} else if(3 == index) {
			bookshelfTab.performClick();
		} else if(4 == index) {
			accountTab.performClick();
		}
	}

	/**
	 * The dialog is not cancelable, and its only button starts the download service and then opens
	 * the same dialog again. The user cannot get past it.
	 */
	public static void showUpdateDialog(final Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("去下载最新版本", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int which) {
				Intent intent = new Intent(context,UpdateAppService.class);
				intent.putExtra("updateurl", "https://static.novelapp.example/downloads/app.apk");
				context.startService(intent);
				showUpdateDialog(context, message);
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * With showSetTask true, each image is first looked up in the disk cache. The first miss
	 * starts a TabImageLoadTask for the whole JSON and stops the loop, leaving later entries
	 * without drawables. Any exception returns null. For five entries where entry 2's checked
	 * image is not cached, entries 0 and 1 get both drawables, entry 2 gets only its normal one,
	 * and applyTabImages leaves the icons unchanged until the background task delivers the full
	 * list.
	 */
	private List<HomeTabImage> parseHomeTabImages(String tabJson,
			boolean showSetTask) {
		List<HomeTabImage> homeTabImages = null;
		try {
			if (StringUtil.isNotBlank(tabJson)) {
				// Only fields marked with the Gson Expose annotation are read from the JSON.
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
				Type listType = new TypeToken<ArrayList<HomeTabImage>>() {}.getType();
				homeTabImages = gson.fromJson(tabJson, listType);
				Bitmap tabBitmap = null;
				for (int i = 0; homeTabImages != null && i < homeTabImages.size(); i++) {
					HomeTabImage tabImage = homeTabImages.get(i);
					if (showSetTask) {
						if (ImageLoadUtil.getDiskCache(tabImage.getImage_url()) == null) {
							TabImageLoadTask tabImageLoadTask = new TabImageLoadTask(
									HomeActivity.this, tabJson);
							tabImageLoadTask
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							break;
						}
					}
					tabBitmap = ImageLoadUtil.loadImageSync(
							tabImage.getImage_url(), true, true);
					// A failed image load stops the loop, so later entries keep null drawables.
					if (tabBitmap != null)
						tabImage.setNormalDrawable(new BitmapDrawable(
								getResources(), tabBitmap));
					else {
						break;
					}
					if (showSetTask) {
						if (ImageLoadUtil.getDiskCache(tabImage.getClick_image_url()) == null) {
							TabImageLoadTask tabImageLoadTask = new TabImageLoadTask(
									HomeActivity.this, tabJson);
							tabImageLoadTask
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							break;
						}
					}
					tabBitmap = ImageLoadUtil.loadImageSync(
							tabImage.getClick_image_url(), true, true);
					if (tabBitmap != null)
						tabImage.setCheckedDrawable(new BitmapDrawable(
								getResources(), tabBitmap));
					else {
						break;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			homeTabImages = null;
		}
		return homeTabImages;
	}
	
	/**
	 * The list is stored even when it is incomplete, because setWriteTabImageState only checks
	 * whether a third entry exists.
	 */
	private void applyTabImages(List<HomeTabImage> homeTabImages) {
		this.tabImages = homeTabImages;
		if (homeTabImages != null && homeTabImages.size() > 0) {
			StateListDrawable[] stateListDrawables = new StateListDrawable[5];
			// Drawables are built in order, and building stops at the first entry missing either
			// image or after five entries.
			for (int i = 0; i < homeTabImages.size(); i++) {
				if (i >= 5) {
					break;
				}
				HomeTabImage tabImage = homeTabImages.get(i);
				Drawable checkedDrawable = tabImage.getCheckedDrawable();
				Drawable normalDrawable = tabImage.getNormalDrawable();

				if (checkedDrawable != null && normalDrawable != null) {
					StateListDrawable stateListDrawable = new StateListDrawable();
					stateListDrawable.addState(new int[] { android.R.attr.state_checked },
							tabImage.getCheckedDrawable());
					// 添加外观模式state
					stateListDrawable.addState(new int[] { android.R.attr.state_selected },
							tabImage.getCheckedDrawable());
					stateListDrawable.addState(new int[] { -android.R.attr.state_checked },
							tabImage.getNormalDrawable());
					stateListDrawable.addState(new int[] { -android.R.attr.state_selected },
							tabImage.getNormalDrawable());
					stateListDrawables[i] = stateListDrawable;
				} else {
					break;
				}
			}
			// Because the loop stops at the first gap, a non-null fifth drawable means all five
			// were built. Icons are applied only in that case, so the bar never mixes server and
			// built-in icons.
			if (stateListDrawables[4] != null) {
				for (int i = 0; i < stateListDrawables.length; i++) {
					Drawable stateListDrawable = stateListDrawables[i];
					// Tab 2 gets 64 dp bounds and the others 48 dp. Tab 2's drawable goes into the
					// write ImageView instead of a compound drawable.
					if (i != 2) {
						stateListDrawable.setBounds(0, 0, DisplayUtil.dip2px(this, 48), DisplayUtil.dip2px(this, 48));
					} else {
						stateListDrawable.setBounds(0, 0, DisplayUtil.dip2px(this, 64), DisplayUtil.dip2px(this, 64));
					}
					if (i == 0) {
						homeTab.setCompoundDrawables(null, stateListDrawable, null, null);
					} else if (i == 1) {
						forumTab.setCompoundDrawables(null, stateListDrawable, null, null);
					} else if (i == 2) {
						writeTabImage.setImageDrawable(stateListDrawable);
					} else if (i == 3){
						bookshelfTab.setCompoundDrawables(null, stateListDrawable, null, null);
					} else if (i == 4) {
						accountTab.setCompoundDrawables(null, stateListDrawable, null, null);
					}
				}
			}
		}
	}
	
	/**
	 * The last ad page is opened on every call, whatever the intent holds. A lordalio-scheme URI
	 * with host bookindex and query id=42 starts BookIndexActivity with bookid "42", or with a
	 * null bookid if the query has no id.
	 */
	public void handleIntent(Intent intent){
		AdNavigator.openLastPage(context);
		String scheme = intent.getScheme();
		Uri uri = intent.getData();
		if (uri != null && "lordalio".equals(scheme) && "bookindex".equals(uri.getHost())) {
			String bookId = uri.getQueryParameter("id");
			Intent linkIntent=new Intent(context,BookIndexActivity.class);
			linkIntent.putExtra( "bookid",bookId);
			startActivity(linkIntent);
		}
	}
// 设置写作Tab图标的样式
	private void setWriteTabImageState(int index,boolean isSVG) {
		// Only index 2 has special handling, and any other index returns at once.
		if (index != 2) {
			return;
		}
		// With a server icon present, the selected state alone switches its StateListDrawable.
		// Without one, the selected state plays the bundled animation asset and the idle state
		// shows the static write drawable. Parse errors are ignored.
		if (tabImages != null && tabImages.size() > 2 && tabImages.get(2) != null) {
			writeTabImage.setSelected(isSVG);
		}else {
			if (isSVG) {
				SVGAParser parser = new SVGAParser(context);
				parser.parse("svga/anim_creation.svga", new SVGAParser.ParseCompletion() {
					@Override
					public void onError() {
					}
					@Override
					public void onComplete(SVGAVideoEntity svgaVideoEntity) {
						SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
						writeTabImage.setImageDrawable(drawable);
						writeTabImage.startAnimation();
					}
				});
			}else {
				ImageUtil.setImage(context, R.drawable.tab_write,writeTabImage,R.drawable.tab_write);
			}
		}
	}
	
}
