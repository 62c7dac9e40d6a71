/*
 * Drives the personal settings screen, where each control reads its current value from the shared
 * AppSharedPrefs instance and writes changes back straight away. initData sets up the views,
 * attaches the listeners, shows the user state and starts ConfigLoadTask, which fetches the link
 * for the app recommendation row. Login visibility is refreshed in onStart and on login and logout
 * EventBus messages, and user notice messages refresh the feedback badge and the page mode.
 * Clearing the cache and logging out run as AsyncTasks. The night mode toggle hands off to
 * ThemeToggleRunnable after a delay.
 */
package com.lordalio.module.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.AndroidUtil;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.col.shenqi.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.ConfigableExtentrance;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.LogoutRequest;
import com.lordalio.content.net.request.UserSearchApi;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.core.NightModeUtil;
import com.lordalio.message.config.ConfigChangedMessage;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.message.user.UserNoticeMessage;
import com.lordalio.module.chat.SettingPrivacyEntryActivity;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.common.task.SyncUserTask;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.read.view.YView;
import com.lordalio.module.setting.feedback.ChatActivity;
import com.lordalio.module.user.account.AccountManagementActivity;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人设置Activity
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;		
	private RelativeLayout accountLayout;
	private RelativeLayout pushLayout;
	private RelativeLayout privacyLayout;
	private Button horizontalPagerButton;
	private Button verticalPagerButton;
	private ToggleButton volumePagerToggle;
	private ToggleButton asyncDraftToggle;
	private RelativeLayout clearCacheLayout;
	private RelativeLayout chatConsultLayout;
	private TextView chatFeedbackText;
	private RelativeLayout aboutLayout;
	private RelativeLayout appRecommendLayout;
	private TextView aboutText;
	private Button exitLoginButton;
	
	private RelativeLayout imageLayout;
	private TextView imageSettingDesc;
	
	/**
	 * Refreshed by updateUserState; while it is null the feedback badge keeps its previous text
	 * and visibility.
	 */
	private Account account;
	private AppSharedPrefs appPrefs = AppSharedPrefs.getInstance();
	/**
	 * Holds YView.ORIENTATION_PAGE or ORIENTATION_SCROLL, and only setReadingPagerMode assigns it,
	 * persisting it at the same time.
	 */
	private int pagerMode;//阅读翻页方式

	/**
	 * Built on the first call to showImageModeDialog and reused afterwards, so its items and click
	 * listener are created once per activity.
	 */
	private ActionMenuPopup imageModePopup;
	private List<ActionSheetItem> imageModeItems;
	/**
	 * Positions 0, 1 and 2 stand for always, Wi-Fi only and never; initView and the popup both
	 * index this array by position, so reordering it changes which mode each label names.
	 */
	private String[] imageModeLabels = new String[]{"有图(效果最佳)", "仅WiFi下有图(较省流量)", "无图(最省流量)"};
	
	/**
	 * Assigned by SettingsActivity_ViewBinding rather than findViewById, and it must be bound
	 * before initView, which dereferences it.
	 */
	@BindView(R.id.toggle_setting_night_mode)
	ToggleButton mNightMode;

	/**
	 * Looks up the views by id, shows the stored image mode and relabels the about row; the layout
	 * must already be set.
	 */
	private void initView() {
		backButton = (ImageView) findViewById(R.id.btn_setting_back);
		accountLayout = (RelativeLayout) findViewById(R.id.layout_setting_account);
		pushLayout = (RelativeLayout) findViewById(R.id.layout_setting_push);
		privacyLayout = (RelativeLayout) findViewById(R.id.layout_setting_privacy);
		horizontalPagerButton = (Button) findViewById(R.id.btn_setting_reading_pager_horizontal);
		verticalPagerButton = (Button) findViewById(R.id.btn_setting_reading_pager_vertical);
		volumePagerToggle = (ToggleButton) findViewById(R.id.toggle_setting_reading_volume_pager);
		asyncDraftToggle = (ToggleButton) findViewById(R.id.toggle_setting_async_draft);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.layout_setting_clear_cache);
		
		imageLayout = (RelativeLayout) findViewById(R.id.layout_setting_image);
		imageSettingDesc = (TextView)findViewById(R.id.tv_image_setting_desc);
		// The stored image mode maps to imageModeLabels by position: always, Wi-Fi only and never
		// select labels 0, 1 and 2. Any other value leaves the description as it is.
		int imageMode = appPrefs.getShowImageType(ImageLoadUtil.SHOW_IMAGE_ALWAYS);
		switch(imageMode){
		case ImageLoadUtil.SHOW_IMAGE_ALWAYS:
			imageSettingDesc.setText(imageModeLabels[0]);
			break;
		case ImageLoadUtil.SHOW_IMAGE_WIFI_ONLY:
			imageSettingDesc.setText(imageModeLabels[1]);
			break;
		case ImageLoadUtil.SHOW_IMAGE_NEVER:
			imageSettingDesc.setText(imageModeLabels[2]);
			break;
		}
		
		chatConsultLayout = (RelativeLayout) findViewById(R.id.layout_setting_chat_consult);
		chatFeedbackText = (TextView) findViewById(R.id.tv_setting_chat_feedback);
		aboutLayout = (RelativeLayout) findViewById(R.id.layout_setting_about_tangyuan);
		aboutText = (TextView) findViewById(R.id.tv_setting_about);
		// Outside the main package the about row takes the current app_name string instead of the
		// layout's text.
		if (!PackageUtil.isMainPackage()) {
			aboutText.setText("关于" + getString(com.col.shenqi.R.string.app_name));
		}
		appRecommendLayout = (RelativeLayout) findViewById(R.id.layout_setting_app_recommend);
		exitLoginButton = (Button) findViewById(R.id.btn_exit_login);
		
		ClickUtil.setViewClickListener(mNightMode,
				v -> {
					// Disabling the toggle ignores further taps until the delayed
					// ThemeToggleRunnable switches the theme and enables it again.
					mNightMode.setEnabled(false);
					closeNightMode();
					NightModeUtil.setNightMode(appPrefs, mNightMode.isChecked());
					// Apply the theme and re-enable the toggle after a short delay
					mNightMode.postDelayed(new ThemeToggleRunnable(this), 500);
				});
		// Makes the toggle match the mode now in effect when the screen opens.
		mNightMode.setChecked(isNightMode());
	}


	/**
	 * Shows the account's feedback count as a badge, for example 3 shows "3" and 0 hides it, then
	 * selects the pager button for the stored orientation.
	 */
	private void updateUserState() {
		account = AccountManager.getInstance().getCurrentAccount();
		if (account != null) {
			int feedback = account.getFeedBack();
			chatFeedbackText.setText(String.valueOf(feedback));
			chatFeedbackText.setVisibility(feedback> 0 ? View.VISIBLE : View.GONE);
		}
		
		pagerMode = appPrefs.getReaderPageOrientation(YView.ORIENTATION_PAGE);
		// Any stored value other than ORIENTATION_PAGE is treated as scroll, and
		// setReadingPagerMode writes the resolved value back to the prefs.
		if(YView.ORIENTATION_PAGE == pagerMode){
			setReadingPagerMode(true);
		}else{
			setReadingPagerMode(false);
		}
	}
	
	/**
	 * 清空应用缓存对话框
	 */
	private void showClearCacheDialog() {
		ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
		builder.setMessage("确定要清除应用缓存?\n(该操作会删除已离线的作品)");
		builder.setConfirmButton(null, new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				// The deletion runs off the main thread in CacheClearTask, which shows its own
				// loading dialog.
				new CacheClearTask().execute();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		
		builder.create().show();
	}

	private void showImageModeDialog() {
		if(imageModePopup == null){
			imageModeItems = new ArrayList<ActionSheetItem>();
			imageModeItems.add(new ActionSheetItem(0, imageModeLabels[0], "#424242"));
			imageModeItems.add(new ActionSheetItem(0, imageModeLabels[1], "#424242"));
			imageModeItems.add(new ActionSheetItem(0, imageModeLabels[2], "#424242"));
			imageModePopup = new ActionMenuPopup(this,  imageModeItems);
			imageModePopup.setItemClickListener(new ActionMenuPopup.OnItemClickListener(){
				@Override
				public void onClick(int which) {
					// The tapped row index maps to a mode in the same order as imageModeLabels;
					// tapping row 1, for example, stores SHOW_IMAGE_WIFI_ONLY. The mode is then
					// saved, the app reloads its settings, and the new mode is broadcast in a
					// ConfigChangedMessage.
					int imageSetting = 0;
					switch(which){
					case 0:
						imageSettingDesc.setText(imageModeItems.get(0).getTitle());
						imageSetting = ImageLoadUtil.SHOW_IMAGE_ALWAYS;
						break;
					case 1:
						imageSetting = ImageLoadUtil.SHOW_IMAGE_WIFI_ONLY;
						imageSettingDesc.setText(imageModeItems.get(1).getTitle());
						break;
					case 2:
						imageSettingDesc.setText(imageModeItems.get(2).getTitle());
						imageSetting = ImageLoadUtil.SHOW_IMAGE_NEVER;
						break;
					}
					appPrefs.setShowImageType(imageSetting);
					TangYuanApp.getInstance().reloadSettings();
					EventBus.getDefault().post(new ConfigChangedMessage(imageSetting));
				}
			});
		}
		// The popup is anchored to the first child of the window's decor view.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		View weightView = rootView.getChildAt(0);
		imageModePopup.showAtBottom(weightView);
	}

	private void setActionListener() {
		backButton.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		pushLayout.setOnClickListener(this);
		privacyLayout.setOnClickListener(this);
		horizontalPagerButton.setOnClickListener(this);
		verticalPagerButton.setOnClickListener(this);
		// Each toggle is set to its stored value before its listener is attached, so this initial
		// setChecked does not trigger a write back to the prefs.
		volumePagerToggle.setChecked(appPrefs.isVolumeKeyPager());
		volumePagerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				appPrefs.setVolumeKeyPager(isChecked);
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
		asyncDraftToggle.setChecked(appPrefs.isOnlyWifiSync());
		asyncDraftToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				appPrefs.setOnlyWifiSync(isChecked);
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
		
		imageLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		chatConsultLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		appRecommendLayout.setOnClickListener(this);
		exitLoginButton.setOnClickListener(this);
	}

	/**
	 * While logged in, the account, push and logout controls are shown and a SyncUserTask starts.
	 * Because onStart and both login events call this, each return to the screen starts another
	 * sync.
	 */
	public void updateLoginState() {
		if (AccountManager.getInstance().isLoggedIn()) {
			accountLayout.setVisibility(View.VISIBLE);
			pushLayout.setVisibility(View.VISIBLE);
			exitLoginButton.setVisibility(View.VISIBLE);			
			new SyncUserTask(this.getApplicationContext()).execute();
		} else {
			accountLayout.setVisibility(View.GONE);
			pushLayout.setVisibility(View.GONE);
			exitLoginButton.setVisibility(View.GONE);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Routes clicks by view id; tracking runs after the switch for every id, including
		// unmatched ones.
		switch (v.getId()) {
		case R.id.btn_setting_back:
			onBackPressed();
			break;
		case R.id.layout_setting_account: // 跳转到账号管理界面
			startActivity(new Intent(this, AccountManagementActivity.class));
			break;
		case R.id.btn_setting_reading_pager_horizontal://阅读 - 左右翻书
			setReadingPagerMode(true);
			break;
		case R.id.btn_setting_reading_pager_vertical://阅读 - 上下翻书
			setReadingPagerMode(false);
			break;
		case R.id.layout_setting_clear_cache:
			showClearCacheDialog();
			break;
		case R.id.layout_setting_image:
			showImageModeDialog();
			break;
		case R.id.layout_setting_chat_consult:
			startActivity(new Intent(this, ChatActivity.class));
			break;
		case R.id.layout_setting_about_tangyuan: // 关于 我们	
			startActivity(new Intent(this, AboutTangYuanActivity.class));
			break;
		case R.id.layout_setting_app_recommend: // 应用推荐
			// The tag stays null until ConfigLoadTask stores a target, so a tap before that passes
			// null.
			LinkRouter.open(this, (String) v.getTag());
			break;
		case R.id.layout_setting_push:
			startActivity(new Intent(this, PushNotificationSettingActivity.class));
			break;
		case R.id.layout_setting_privacy:
			SettingPrivacyEntryActivity.actionStart(this);
			break;
		case R.id.btn_exit_login: 
			// 退出登录
			String metaInfo = AndroidUtil.getMetaDataFromManifest(this, "MONKEY_DISABLE_LOGOUT");
			
			// A manifest meta-data value ending in "true" blocks logout and only shows a toast.
			if(metaInfo.endsWith("true")){
				ToastUtil.show(this, "monkey测试环境，无法退出用户登录");
			}else{
				// The id is captured before LogoutTask clears the saved account, because
				// onPostExecute needs it to reset the web login flag.
				long userId = AccountManager.getInstance().getUserId();
				new LogoutTask(userId).execute();
				// The logout message is posted and the screen closes at once, without waiting for
				// the request in LogoutTask.
				EventBus.getDefault().post(new UserLogoutMessage());
				this.finish();
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserNoticeMessage event) {
		updateUserState();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning from account management or login shows the current
		// state.
		updateLoginState();
	}
	
	@Override
	protected void applyReaderStyle(ActivityInjector injector) {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initToolbar() {

	}

	@Override
	protected void initData() {
		// Order matters: initView assigns the fields that setActionListener and updateUserState
		// dereference, and the network fetch starts last.
		initView();
		setActionListener();
		updateUserState();
		new ConfigLoadTask().execute();	
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserLoginMessage event) {
		updateLoginState();
	}
	

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserLogoutMessage event) {
		updateLoginState();
	}
	
	/**
	 * 设置阅读翻页选项
	 * @param horizontal 是否水平翻页
	 */
	private void setReadingPagerMode(boolean horizontal){
		// The chosen button gets white text on the pumpkin colour and the other gets black text
		// with the selector background. The choice is saved immediately, so even showing the
		// stored value rewrites it.
		if(horizontal){
			pagerMode = YView.ORIENTATION_PAGE;
			verticalPagerButton.setTextColor(getResources().getColor(R.color.black));
			verticalPagerButton.setBackgroundResource(R.drawable.btn_left_selector);
			horizontalPagerButton.setTextColor(getResources().getColor(R.color.white));
			horizontalPagerButton.setBackgroundColor(getResources().getColor(R.color.pumpkin_color));
		}else{
			pagerMode = YView.ORIENTATION_SCROLL;
			verticalPagerButton.setTextColor(getResources().getColor(R.color.white));
			verticalPagerButton.setBackgroundColor(getResources().getColor(R.color.pumpkin_color));
			horizontalPagerButton.setTextColor(getResources().getColor(R.color.black));
			horizontalPagerButton.setBackgroundResource(R.drawable.btn_left_selector);
		}
		
		appPrefs.setReaderPageOrientation(pagerMode);
	}
	
	/**
	 * Fetches the configurable entrances in the background; an ErrorMsgException is printed and
	 * gives a null result, which leaves the recommendation row's tag unchanged.
	 */
	class ConfigLoadTask extends AsyncTask<String, Integer, List<ConfigableExtentrance>> {
		@Override
		protected List<ConfigableExtentrance> doInBackground(String... arg0) {
			List<ConfigableExtentrance> entrances = null;
			try {
				entrances = UserSearchApi.getInstance().getExtentrances();
			} catch (ErrorMsgException ex) {
				ex.printStackTrace();
			}

			return entrances;
		}

		@Override
		protected void onPostExecute(List<ConfigableExtentrance> result) {
			// Only the first entrance is used; its target becomes the tag that onClick routes to.
			if (result != null && result.size() > 0) {
				ConfigableExtentrance entrance = result.get(0);
				String target = entrance.getTarget();
				appRecommendLayout.setTag(target);
			}
		}
	}
	
	/**
	 * Deletes each cached book's files and marks it as not loaded, then wipes the cache directory,
	 * the image cache and the app-level caches. doInBackground returns true whenever it completes.
	 */
	class CacheClearTask extends AsyncTask<String, String, Boolean>{
        private LoadingDialog loadingDialog;
		
		@Override
		protected Boolean doInBackground(String... params) {
			List<ReadBook> cachedBooks = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getCachedBooks();
			try{
				for(ReadBook book : cachedBooks){
					// Each book's files live under BOOKS_DIR in a folder named by its id; a book
					// with id 42 maps to BOOKS_DIR + "/42".
					File f = new File(StoragePaths.BOOKS_DIR + "/" + book.getId());
					if(f.exists()){
						FileUtil.deleteFiles(f);
					}
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().clearLoaded(book.getId());
				}
			}catch(Exception e){
			}
			deleteRecursively(new File(StoragePaths.CACHE_DIR));
			ImageLoadUtil.clearAllCache();
			TangYuanApp.getInstance().clearAll();
			return true;
		}
		
		@Override
		protected void onPreExecute() {
			// Each task instance creates its dialog once; the clear-cache dialog starts a new task
			// each time it is confirmed.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(SettingsActivity.this);
				loadingDialog.setMessage("正在清除应用缓存");
			}
			loadingDialog.show();
		}
		
		/**
		 * Depth-first: a directory's children are removed before the directory itself, since
		 * File.delete fails on a directory that is not empty. A path that does not exist matches
		 * neither branch and is left alone.
		 */
		private void deleteRecursively(File f) {
			if(f.isFile()){
				f.delete();
			}else if(f.isDirectory()){
				for (String name : f.list()) {
					deleteRecursively(new File(f, name));
				}
				
				f.delete();
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Dismisses only a dialog that is still showing, and any exception from dismiss is
			// ignored.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}
	
	class LogoutTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Kept from construction because the saved account is cleared during doInBackground.
		 */
		private long userId;

		public LogoutTask(long userId) {
			this.userId = userId;
		}
		
		@Override
		protected Boolean doInBackground(String... arg0) {
			// User settings are cleared before the request; the account is cleared after the
			// request whether or not it succeeds, and onPostExecute runs either way.
			appPrefs.resetAccountCaches();
			try {
				new LogoutRequest().execute();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// The request keeps the login cookie when it fails; it goes here as well.
				DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().clearCookies();
				return false;
			} finally {
				AccountManager.getInstance().saveAccount(null);
			}
			return true;
		}		
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs after success or failure and marks web login off for this user id, passed as a
			// string.
			appPrefs.setWebLogin(String.valueOf(userId), false);
		}
	}
}
