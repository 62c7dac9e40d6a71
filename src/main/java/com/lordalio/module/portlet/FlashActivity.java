/*
 * Runs the launch splash screen: it shows a user agreement on first install, requests runtime
 * permissions, then starts app services, arms a go-home timeout and checks the stored version
 * before showing either a locally cached ad image or a remote ad from the ad proxy. The remote ad
 * loads in parallel from onCreate. showAdByChannel polls through the handler every 100 ms until
 * both the ad data and the version check are ready. Moving on to the home screen goes through
 * goToHome, which tears down the ad, clears all pending handler work and opens the home screen at
 * most once, or only finishes when launched with the from flag.
 */
package com.lordalio.module.portlet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.WeakReferenceHandler;
import com.col.shenqi.R;
import com.lordalio.ad.AdConfig;
import com.lordalio.ad.AdSwitch;
import com.lordalio.config.StoragePaths;
import com.lordalio.application.AppBootstrap;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.content.bean.Advert;
import com.lordalio.content.manager.ConfigManager;
import com.lordalio.content.data.advert.AdvertRepository;
import com.lordalio.util.PermissionRequester;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.common.dialog.UserAgreementDialog;
import com.lordalio.module.discover.subscribetag.SubribeTagActivity;
import com.lordalio.module.read.util.ReaderIntentService;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.ProgressSkipView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class FlashActivity extends AnalyticsSupportActivity {
	
	//请求码，订阅分类
	private static int requestSubscribeTag = 1;
	//请求码，进入主页
	private static int requestEnterHome = 3;
	private View adFromView;
	private AppSharedPrefs prefs;
	private ADProxy adProxy;
	private ADData adData;
	private ImageView flashImage;
	private ProgressSkipView skipView;
	private ViewGroup adContainer;
	/**
	 * Set when the remote ad reports a click; while true, skip and dismiss no longer navigate,
	 * onPause drops pending handler work and onResume goes home.
	 */
	private boolean adClicked;
	private boolean extraFromFlag;
	/**
	 * Set by checkVersionUpdate when the installed version differs from the stored one; a remote
	 * ad loaded after that is ignored.
	 */
	boolean versionChanged = false;
	//版本更新检查开关,默认为false
	private boolean startupChecked = false;
	/**
	 * Becomes true only after the cached local image is decoded and displayed; from then on remote
	 * display and the handler polling stop.
	 */
	private boolean localAdShown = false;
	
	private Advert advert = null;
	/**
	 * Milliseconds used for the skip countdown and the go-home timeout; replaced by the configured
	 * splash duration, or by the local ad's own duration.
	 */
	private int displayDuration = 6000; //默认时间6秒
	/**
	 * Set when the shown local ad with a target is tapped, so goToHome forwards that target to the
	 * home screen.
	 */
	private boolean advertClicked;
	
	//确保homeActivity可以启动一次
	private boolean homeStarted;
	/**
	 * 尝试显示广告, 延时100ms
	 */
	private Handler handler = new WeakReferenceHandler<>(this, new WeakReferenceHandler.IHandlerMessageByRef() {
		@Override
		public void handleMessageByRef(Object weakReference, Message msg) {
			// Any message re-posts showAdByChannel after 100 ms, and that method sends another
			// message while it is not ready, forming a poll loop that ends once the local ad is
			// shown or the handler queue is cleared.
			if (!localAdShown) {
				handler.postDelayed(() -> {
					showAdByChannel();
				}, 100);
			}
			
		}
	});
	/**
	 * Keeps this instance from showing the agreement dialog a second time.
	 */
	private boolean firstInstallDialogShown;
	
	
	private void showSkipView() {
		skipView.setVisibility(View.VISIBLE);
		// The timeout below is re-armed with this same value, so the automatic exit follows the
		// countdown length.
		skipView.start(displayDuration);
		skipView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				// After an ad click the skip button no longer navigates and onResume takes over;
				// otherwise the ad's views are removed and the proxy's skip view reference cleared
				// before leaving.
				if (!adClicked) {
					if (adProxy != null && adProxy.getParamers() != null && adProxy.getParamers().parent != null) {
						adProxy.getParamers().parent.removeAllViews();
					}
					if (adProxy != null && adProxy.getParamers() != null && adProxy.getParamers().skipView != null) {
						adProxy.getParamers().skipView = null;
					}
					goToHome();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});
		scheduleTimeout();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A successful subscription result opens the tag page again with the enter-home code; a
		// successful enter-home result goes to the home screen. Other results leave the splash as
		// it is.
		if (requestCode == requestSubscribeTag) {
			if (resultCode == Activity.RESULT_OK) {
				SubribeTagActivity.start(this, true, requestEnterHome);
			}
		} else if (requestCode == requestEnterHome) {
			if (resultCode == Activity.RESULT_OK) {
				goToHome();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_splash_screen);
		// When true, goToHome and an accepted agreement only finish this activity instead of
		// opening the home screen.
		extraFromFlag = getIntent().getBooleanExtra("EXTRA_FROM_FLAG",false);

		titleBar.setVisibility(View.GONE);
		tintManager.setStatusBarTintColor(R.color.transparent);
		//设置状态栏的透明度
		tintManager.setStatusBarAlpha(0);
		
		adFromView = findView(R.id.view_ad_from);
		flashImage = (ImageView) findViewById(R.id.iv_flash);
		adContainer = (ViewGroup) findViewById(R.id.splash_container);
		skipView = (ProgressSkipView) findViewById(R.id.view_psv);
		flashImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				// A tap on the local ad counts only when its target is non-blank; a tap while no
				// local ad is shown goes to the proxy, whose return value becomes adClicked.
				if (localAdShown && advert != null && StringUtil.isNotBlank(advert.getTarget())) {
					advertClicked = true;
					goToHome();
				}
				if (!localAdShown && adProxy != null) {
					adClicked = adProxy.onClicked(flashImage);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		
		prefs = AppSharedPrefs.getInstance();
		
		// Starts the agreement and permission chain; the ad load below runs independently of it.
		checkFirstInstall();
		
		//自定义闪屏停留时长
		int vl = ConfigManager.getInstance().getSplashDuration();
		// A configured value of 0 keeps the 6000 ms default; for example 4000 gives a 4-second
		// splash.
		displayDuration = vl == 0 ? displayDuration : vl;
		
		loadAd();
		
		if (!FileUtil.sdcardReady(this)) {
			ToastUtil.show(getApplicationContext(),
					"无法检测到手机扩展卡，这会导致程序部分功能无法使用");
		}
		
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(getApplicationContext(),
					"没有网络连接、请检查手机网络设置。");
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both keys are reported as handled, so they don't close the splash.
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		//阻止
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clears the timeout and polling so the splash doesn't move on while the ad's landing page
		// is in front; onResume then navigates.
		if (adClicked) {
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (adClicked) {
			goToHome();
		}
	}
	
	
	/**
	 * 创建快捷方式
	 */
	private void createShortcut() {
		// Asks the launcher, by broadcast, to add a home-screen icon that relaunches this
		// activity, with duplicates turned off through the extra below.
		Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, TangYuanApp.getInstance().getResources().getString(com.col.shenqi.R.string.app_name));
	
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(TangYuanApp.getInstance(), R.mipmap.ic_app_launcher);
		installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconResource);
		
		installIntent.putExtra("duplicate", false);
		Intent shortcutIntent = new Intent("android.intent.action.MAIN");
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setClass(TangYuanApp.getInstance(), FlashActivity.class);
		installIntent.putExtra(
				Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(
						TangYuanApp.getInstance(),
						R.mipmap.ic_app_launcher));
		installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		TangYuanApp.getInstance().sendBroadcast(installIntent);
	}
	
	
	private void checkFirstInstall() {
		// Permissions are requested straight away if the dialog was already shown, the agreement
		// is recorded, or this isn't a first install.
		if (firstInstallDialogShown || prefs.hasShowAgreement() || !DeviceUtil.isFirstInstall()) {
			requestPermissions();
		} else {
			firstInstallDialogShown = true;
			//首次安装，显示用户协议弹窗
			UserAgreementDialog.getInstance().show(this, v -> {
				FlashActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}, v -> {
				if (extraFromFlag) {
					FlashActivity.this.finish();
				} else {
					requestPermissions();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			});
		}
	}
	
	/**
	 * 检查版本更新
	 * 记录当前版本号，版本号发生变更时创建快捷方式，首次安装时跳转订阅页面
	 */
	private void checkVersionUpdate() {
		// Opens the gate in showAdByChannel, so remote ad display waits for this check.
		startupChecked = true;
		int versionCode;
		try {
			versionCode = TangYuanApp.getInstance().getPackageManager().getPackageInfo(
					TangYuanApp.getInstance().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package info can't be read, version 1 is assumed.
			versionCode = 1;
		}
		
		//获得上一版本的版本号
		String lastVersionStr = prefs.getAppVersionCode();
		// A missing or non-numeric stored value stays -1, which counts as a fresh install below.
		int lastVersion = -1;
		try {
			lastVersion = Integer.parseInt(lastVersionStr);
		} catch (Exception e) {
		}
		
		// A stored version below 28 posts a logout event, and one below 95 runs the reader
		// upgrade; -1 triggers both.
		if (lastVersion < 28) {
			EventBus.getDefault().post(new UserLogoutMessage());
		}
		
		if (lastVersion < 95) {
			ReaderIntentService.upgrade();
		}
		
		// For example stored 120 and installed 121 marks a first run and stores 121; equal values
		// clear the first-run flag.
		if (versionCode != lastVersion) {
			prefs.setFirstRun(true);
			prefs.setAppVersionCode("" + versionCode);
			versionChanged = true;
		} else {
			prefs.setFirstRun(false);
			versionChanged = false;
		}
		
		// On a version change in the main package a shortcut is created and no local ad is
		// scheduled; only a fresh install, with lastVersion -1 or 0, also opens the tag page.
		if (versionChanged && PackageUtil.isMainPackage()) {
			createShortcut();
			//安装后首次启动，跳转订阅页面
			if (lastVersion <= 0) {
				// Clearing the queue also cancels the go-home timeout armed just before this
				// check, so the splash stays until the tag page returns.
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						SubribeTagActivity.start(FlashActivity.this, true, requestEnterHome);
					}
				}, 0);
			}
		} else {
			// An unchanged version, or a non-main package, tries the cached local ad after 1200
			// ms.
			handler.postDelayed(new Runnable() {
				public void run() {
					showLocalAd();
				}
			}, 1200);
		}
		
	}
	
	private Runnable goHomeRunnable = new Runnable() {
		@Override
		public void run() {
			goToHome();
		}
	};
	
	private void scheduleTimeout() {
		// Removing first keeps at most one pending timeout, so each call restarts the full
		// displayDuration.
		handler.removeCallbacks(goHomeRunnable);
		handler.postDelayed(goHomeRunnable, displayDuration);
	}
	
	/**
	 * 进入主页 入口点击跳转时同样调用
	 */
	private void goToHome() {
		// Runs on every call, repeats included; only the home launch below is guarded.
		if (adProxy != null) {
			adProxy.onDestoryAD();
		}
		handler.removeCallbacksAndMessages(null);
		if (extraFromFlag) {
			finish();
		} else {
			//防重复启动HomeActivity
			if (!homeStarted) {
				homeStarted = true;
				// NEW_TASK with CLEAR_TOP opens the home screen on tab 0; the local ad target is
				// added only after a tap on that ad.
				Intent intent = new Intent(this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("protlet_tab_index", 0);
				intent.putExtra("isFirst", true);
				if (advertClicked && advert != null) {
					intent.putExtra("EXTRA_ADVERT_TARGET", advert.getTarget());
				}
				startActivity(intent);
				finish();
			}
		}
	}
	
	/**
	 * 应用服务启动
	 */
	private void initAppServices() {
		AppBootstrap.getInstance().start();
	}
	
	/**
	 * 加载广告
	 */
	private void loadAd() {
		// With ads disabled adProxy stays null; its uses elsewhere are null-checked or behind the
		// same switch.
		if (!AdSwitch.isAdEnabled()) {
			return;
		}
		
		// The splash location's configured channel picks the proxy type, app id and position id.
		String loactionId = AdConfig.getChannel("location_splash");
		adProxy = ADProxyFactory.create("location_splash", loactionId, AdConfig.getAppId("location_splash", loactionId), AdConfig.getPositionId("location_splash", loactionId));
		adProxy.setParentView(adContainer);
		adProxy.setSkipView(skipView);
		adProxy.setListener(new ADListenerAdapter() {
			
			@Override
			public void onADLoaded(ADData data) {
				// Ignores the loaded ad when checkVersionUpdate has already recorded a version
				// change.
				if (versionChanged) {
					return;
				}
				
				if (data.getImage() != null) {
					ImageLoadUtil.loadImage(data.getImage(), true, true, null);
				}
				adData = data;
				// Stores the data and tries to display it; if the version check hasn't run yet,
				// the handler poll retries.
				showAdByChannel();
			}
			
			@Override
			public void onAdDismiss() {
				// Dismissal leads home unless a click already handed navigation to onResume.
				if (!adClicked) {
					goToHome();
				}
			}
			
			@Override
			public void onAdClick() {
				adClicked = true;
				// Goes home a second after the click unless onPause clears the handler first.
				handler.postDelayed(goHomeRunnable, 1000);
			}
			
			@Override
			public void onAdFailed(String errorMsg) {
			}
			
		});
		adProxy.loadAD(this, BaseApp.getApp());
	}
	
	/**
	 * 请求运行时权限
	 */
	private void requestPermissions() {
		// Skips the request once destroyed, so startup doesn't continue in the background.
		if (isActivityDestroyed) {
			return;
		}
		// When the request completes, services start, the go-home timeout is armed and the version
		// check runs, in that order; the check may then cancel that timeout.
		PermissionRequester
				.request(this, new MyObserver<Boolean>() {
							@Override
							public void onNext(Boolean granted) {
								//权限请求完成后初始化
								initAppServices();
								scheduleTimeout();
								checkVersionUpdate();
							}
						},
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.ACCESS_COARSE_LOCATION
				);
	}
	
	/**
	 * 显示本地广告
	 */
	private void showLocalAd() {
		try {
			// The stored advert is used only when its status is 1, the cached image file exists,
			// and the current time in seconds lies strictly between its start and end values.
			advert = AdvertRepository.parseAdvert(prefs.getAdvert());
			File file = new File(StoragePaths.DATA_DIR + "/advert.t");
			long now = System.currentTimeMillis() / 1000;
			if (advert != null && advert.getStatus() == 1 && file.exists() && now > advert.getStarttimeValue() && now < advert.getEndtimeValue()) {
				try {
					// The decoded value in seconds is converted to milliseconds for the countdown
					// and timeout. If it can't be decoded, 3000 is used.
					displayDuration = Integer.decode(String.valueOf(advert.getDurationSeconds())) * 1000;
				} catch (Exception e) {
					displayDuration = 3000;
					e.printStackTrace();
				}
				
				// If the file doesn't decode, localAdShown stays false and the remote ad can still
				// be shown.
				Bitmap bitmap = BitmapFactory.decodeFile(StoragePaths.DATA_DIR + "/advert.t");
				if (bitmap != null) {
					flashImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
					localAdShown = true;
					showSkipView();
				}
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据渠道 显示远程广告
	 */
	private void showAdByChannel() {
		if (localAdShown || !AdSwitch.isAdEnabled()) {
			return;
		}
		// Needs both loaded ad data and a finished version check; otherwise the else branch keeps
		// the poll going.
		if (adData != null && startupChecked) {
			// Most branches show the countdown skip view; those that clear the handler also drop
			// the go-home timeout and leave the exit to onAdDismiss. A channel not listed here
			// does nothing and keeps any pending timeout.
			if (adData.getChannel().equals("CHANNEL_VOICES")) {
				showSkipView();
				adProxy.onExposured(flashImage);
				adFromView.setVisibility(View.VISIBLE);
				ImageLoadUtil.forceDisplayBackgroundImage(flashImage, adData.getImage(), R.drawable.flash);
			} else if (adData.getChannel().equals("CHANNEL_BAIDU")) {
				showSkipView();
				adProxy.onExposured(flashImage);
				flashImage.setVisibility(View.GONE);
			} else if (adData.getChannel().equals("CHANNEL_AFP")) {
				showSkipView();
				RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.splash);
				adProxy.onExposured(relativeLayout);
				ImageLoadUtil.forceDisplayBackgroundImage(flashImage, adData.getImage(), R.drawable.flash);
			} else if (adData.getChannel().equals("CHANNEL_GUANGDIANTONG")) {
				handler.removeCallbacksAndMessages(null);
				handler.removeCallbacks(goHomeRunnable);
				adProxy.onExposured(adContainer);
				flashImage.setVisibility(View.INVISIBLE);
			} else if (adData.getChannel().equals("CHANNEL_UNIPLAY")) {
				showSkipView();
				adProxy.onExposured(adContainer);
				adFromView.setVisibility(View.VISIBLE);
				ImageLoadUtil.forceDisplayBackgroundImage(flashImage, adData.getImage(), R.drawable.flash);
			} else if (adData.getChannel().equals("CHANNEL_ZHAOCAI")) {
				showSkipView();
				adProxy.onExposured(adContainer);
				flashImage.setVisibility(View.INVISIBLE);
			} else if (adData.getChannel().equals("CHANNEL_TOUTIAO")) {
				handler.removeCallbacksAndMessages(null);
				handler.removeCallbacks(goHomeRunnable);
				adProxy.onExposured(adContainer);
				flashImage.setVisibility(View.INVISIBLE);
			} else if (adData.getChannel().equals("CHANNEL_ADMOB")) {
				adProxy.onExposured(adContainer);
				flashImage.setVisibility(View.INVISIBLE);
			} else if (adData.getChannel().equals("CHANNEL_OPPO")) {
				handler.removeCallbacksAndMessages(null);
				handler.removeCallbacks(goHomeRunnable);
				adProxy.onExposured(adContainer);
				flashImage.setVisibility(View.INVISIBLE);
			} else if (adData.getChannel().equals("CHANNEL_VIVO")) {
				handler.removeCallbacksAndMessages(null);
				handler.removeCallbacks(goHomeRunnable);
				adProxy.onExposured(adContainer);
				flashImage.setVisibility(View.INVISIBLE);
			} else if (adData.getChannel().equals("CHANNEL_YTAD")) {
				handler.removeCallbacksAndMessages(null);
				handler.removeCallbacks(goHomeRunnable);
				adProxy.onExposured(adContainer);
				flashImage.setVisibility(View.INVISIBLE);
			}
		} else {
			//防止adData太慢而停留在闪屏页
			handler.sendEmptyMessage(1);
		}
	}
}
