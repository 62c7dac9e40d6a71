/*
 * Shows the about screen: the version line, links to the guide, a topic, store rating, the update
 * check and legal pages, plus a diagnose entry gated by a code derived from the clock. initViews
 * registers this activity as the click listener for the clickable views, and onClick dispatches by
 * view id. The diagnose path goes through openDiagnose, which reuses a code accepted less than 30
 * minutes ago. Otherwise showMagicCodeDialog validates input with checkMagicCode, records the code
 * and time, and launches DiagnosePortletActivity with the code as the MagicCode extra.
 */
package com.lordalio.module.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.ChannelUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.application.config.AppConstants;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.task.VersionCheckTask;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.portlet.UserGuideActivity;
import com.lordalio.module.setting.diagnose.DiagnosePortletActivity;
import com.lordalio.module.setting.diagnose.MagicCodeDialog;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AboutTangYuanActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	private View versionCheckLayout;
	private AppSharedPrefs userSettings;

	/**
	 * Counts logo taps toward the fifth, which shows build info and resets the count to zero; the
	 * count lives only as long as this activity instance.
	 */
	private int logoClickCount = 0;

	/**
	 * Passes the stored code on instead of asking again when it is non-blank and was accepted
	 * under 30 minutes ago; a stored time of zero or less always forces the dialog.
	 */
	private void openDiagnose() {
		String lastValidCode = userSettings.getDiagnoseLastValidCode();
		long lastValidTime = userSettings.getDiagnoseLastValidTime();
		if (StringUtil.isNotBlank(lastValidCode) && isRecentlyVerified(lastValidTime)) {
			Intent intent = new Intent(AboutTangYuanActivity.this, DiagnosePortletActivity.class);
			intent.putExtra("MagicCode", lastValidCode);
			startActivity(intent);
		} else {
			showMagicCodeDialog();
		}
	}

	/**
	 * Looks views up in the layout set in onCreate, so this must run after setContentView. The
	 * version line prefixes the version name, e.g. version name 3.1 shows as 当前版本 V3.1.
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.btn_about_back);
		logoView = (ImageView) findViewById(R.id.iv_about_logo);
		introduceLayout = findViewById(R.id.layout_about_introduce);
		honorRankLayout = findViewById(R.id.layout_about_honor_rank);
		ratingLayout = findViewById(R.id.layout_about_rating_us);
		versionCheckLayout = findViewById(R.id.layout_about_version_check);
		currentVersionText = (TextView) findViewById(R.id.tv_about_current_version);
		currentVersionText.setText("当前版本 V"+TangYuanApp.getInstance().getVersionName());
		diagnoseLayout = findViewById(R.id.layout_about_diagnose);
		copyrightText = (TextView) findViewById(R.id.tv_about_copyright);
		copyrightTimeText = (TextView) findViewById(R.id.tv_about_copyright_time);

		if (!PackageUtil.isMainPackage()) {
			copyrightText.setVisibility(View.GONE);
			copyrightTimeText.setVisibility(View.GONE);
			introduceLayout.setVisibility(View.GONE);
		}

		if(!PackageUtil.isMainPackage()) {
			((TextView)findViewById(R.id.tv_title)).setText("关于"+getString(com.col.shenqi.R.string.app_name));
			((TextView)findViewById(R.id.tv_about_agreement)).setText(String.format("%s用户协议", ""));
			((TextView)findViewById(R.id.tv_about_private)).setText(String.format("%s隐私政策", ""));
			copyrightText.setText(String.format("%s版权声明", getString(com.col.shenqi.R.string.app_name)));
		}

		backButton.setOnClickListener(this);
		logoView.setOnClickListener(this);
		introduceLayout.setOnClickListener(this);
		honorRankLayout.setOnClickListener(this);
		ratingLayout.setOnClickListener(this);
		versionCheckLayout.setOnClickListener(this);
		diagnoseLayout.setOnClickListener(this);
		copyrightText.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_about_tangyuan);
		
		userSettings = AppSharedPrefs.getInstance(); 
		initViews();
	}

	/**
	 * Elapsed time is truncated to whole minutes, so 29 minutes 59 seconds counts as 29 and
	 * passes, while exactly 30 minutes fails.
	 */
	private boolean isRecentlyVerified(long lastValidTime) {
		if (lastValidTime <= 0) {
			return false;
		}
		long currTime = System.currentTimeMillis();
		
		long minutes = (currTime - lastValidTime)/(60*1000);
		if (minutes < 30) {
			return true;
		} else {
			return false;
		}
	}

	private void showMagicCodeDialog() {
		final MagicCodeDialog dialog = new MagicCodeDialog(this);
		dialog.setMagicCodeListener(new MagicCodeDialog.MagicCodeListener() {
			
			@Override
			public void onConfirm(String magicCodeStr) {
				// A blank or rejected entry leaves the dialog open for another try; only a valid
				// code or cancel dismisses it.
				if(StringUtil.isBlank(magicCodeStr)){
					ToastUtil.show(AboutTangYuanActivity.this, "请输入汤小圆提供的验证码!");
				}else{
					if(checkMagicCode(magicCodeStr)){ // 验证成功
						dialog.dismiss();
						// Records the accepted code and passes the current time to
						// saveDiagnoseLastValidCode before opening the diagnose screen.
						userSettings.setDiagnoseLastValidCode(magicCodeStr);// 记录成功的验证码
						userSettings.saveDiagnoseLastValidCode(System.currentTimeMillis()); // 记录本次验证的时间
						Intent intent = new Intent(AboutTangYuanActivity.this, DiagnosePortletActivity.class);
						intent.putExtra("MagicCode", magicCodeStr);
						startActivity(intent);
					}else{
						ToastUtil.show(AboutTangYuanActivity.this, "姿势不对，请重新输入!");
					}
					
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Rejects codes shorter than eight characters and compares only their first six. Epoch seconds
	 * are rounded down to a multiple of 599, the digits are reversed and the first six are kept.
	 * For example, now = 1000000000 leaves a remainder of 49, so magic = 999999951, which reverses
	 * to 159999999, and any code starting 159999 passes. The expected prefix changes each time the
	 * clock crosses a multiple of 599 seconds.
	 */
	private boolean checkMagicCode(String magicCodeStr) {
		if (StringUtil.isBlank(magicCodeStr) || magicCodeStr.length() < 8) {
			return false;
		}
		String encrypt  = magicCodeStr.substring(0, 6);
		long now = System.currentTimeMillis()/ 1000;
		long magic = now - now % 599;
		String magicStr = String.valueOf(magic);
		StringBuilder sb = new StringBuilder();
		for (int i = magicStr.length() - 1; i >= 0; i--) {
			sb.append(magicStr.charAt(i));
		}
		String revert = sb.toString();
		String realMagic = revert.substring(0, 6);
		String pw = "password" + realMagic;
		// 验证码前6位须与当前时间段（599秒）反转后的前6位一致
		if (realMagic.equals(encrypt)) {
			return true;
		}
		return false;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The tracking call after the switch covers every case that breaks; a case that returns
		// early must track the click itself.
		switch (v.getId()) {
		case R.id.btn_about_back:
			onBackPressed();
			break;
		case R.id.layout_about_introduce:
			Intent intent = new Intent(this, UserGuideActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.layout_about_honor_rank:
			LinkRouter.open(this,"typ://topic/2");
			break;
		case R.id.layout_about_rating_us:
			try {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent ratingIntent = new Intent(Intent.ACTION_VIEW, uri);
				ratingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(ratingIntent);
			} catch (android.content.ActivityNotFoundException e) {
				ToastUtil.show(AboutTangYuanActivity.this, "手机未检测到任何应用市场！");
			}
			break;
		case R.id.layout_about_version_check:
			// Tracks the click before returning, because the early return skips the shared
			// tracking call at the end.
			if(!PackageUtil.needCheckUpdate()) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			new VersionCheckTask(this, true).execute("");
			break;
		case R.id.layout_about_diagnose:
			openDiagnose();
			break;
		case R.id.tv_about_agreement:
			LinkRouter.open(this, AppConstants.URL_USER_AGREEMENT);
			break;
		case R.id.tv_about_copyright:
			LinkRouter.open(this, AppConstants.URL_USER_PRIVACYPOLICY);
			break;
		case R.id.tv_about_private:
			LinkRouter.open(this, AppConstants.URL_USER_PRIVATE);
			break;
		case R.id.iv_about_logo:{
			logoClickCount++;
			if(logoClickCount>=5){
				// Any exception while collecting channel and version info is swallowed, so no
				// toast appears, but the counter still resets to zero.
				try {
					ToastUtil.show(AboutTangYuanActivity.this, "channel: " + BaseApp.getApp().getChannelId()
							+ "\ncode: "+BaseApp.getApp().getVersionCode()+"\nchannelCode: "+ChannelUtil.getChannelCode(this)+"\n debug : false");
				}catch (Exception e){
				}
				logoClickCount = 0;
			}
		}
		break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	private ImageView backButton;
	private ImageView logoView;
	private View introduceLayout;
	private View honorRankLayout;
	private View ratingLayout;
	private TextView currentVersionText;
	private View diagnoseLayout;
	private TextView copyrightText;
	private TextView copyrightTimeText;
}
