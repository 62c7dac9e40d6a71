/*
 * Runs the account-and-password login screen and routes the user to the Huawei, QQ, Sina and
 * WeChat sign-ins, registration, password reset and the policy pages. Every click goes through
 * onClick, which checks the network first and then, for login-type actions, the agreement
 * checkbox. The Huawei, QQ and Sina sign-ins call the OAuth client directly. WeChat goes through
 * WXEntryActivity and comes back as a WeiXinLoginMessage. Each successful authorization ends in
 * LoginAuthListener.onComplete, which starts a ThirdPartyLoginTask, and any UserLoginMessage
 * closes the screen.
 */
package com.lordalio.module.user.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.sharekit.bind.AuthDialogError;
import com.ixneren.gluepudding.sharekit.bind.AuthException;
import com.ixneren.gluepudding.sharekit.bind.AuthListener;
import com.ixneren.gluepudding.sharekit.bind.BaseOpenShareKit;
import com.ixneren.gluepudding.sharekit.bind.OAuth2Client;
import com.ixneren.gluepudding.sharekit.shareclient.WXShare;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.col.shenqi.R;
import com.lordalio.application.config.AppConstants;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.message.user.withdraw.WeiXinLoginMessage;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.common.task.LoginTask;
import com.lordalio.module.common.task.ThirdPartyLoginTask;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.util.ToastUtil;
import com.lordalio.wxapi.WXEntryActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountLoginActivity extends BaseActivity implements
		View.OnClickListener {

	private View huaweiLoginView;
	private CheckBox agreeCheckBox;// 用户服务协议
	private TextView phoneLoginButton;// 手机登录
	private EditText accountInput;
	private EditText passwordInput;
	private Dialog loadingDialog;
	private ImageView loginStateIcon;
	private LinearLayout otherLoginContainer;
	private RelativeLayout otherLoginTypeLayout;
	/**
	 * Shared by the click handlers, onWeiXinLogin and LoginAuthListener. It is reassigned on every
	 * authorization start, so the listener always acts on the most recently created client.
	 */
	private OAuth2Client oauthClient; // 网络授权
	/**
	 * Read from the launching intent and passed on to LoginTask, the registration screen and
	 * ThirdPartyLoginTask. It can be null when the intent has no such extra.
	 */
	private String callbackId;

	/**
	 * 判断是否同意协议
	 */
	private boolean isAgreementChecked() {
		if (agreeCheckBox.isChecked()) {
			return true;
		} else {
			ToastUtil.show(context, "请先同意隐私政策");
			return false;
		}
	}

	/**
	 * Shows the clear icon only for non-empty input. For example, "" hides it and "138" shows it.
	 */
	private void updateClearButton() {
		findViewById(R.id.iv_delete).setVisibility(
				accountInput.getText().toString().length() == 0 ? View.GONE
						: View.VISIBLE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_account_login;
	}

	@Override
	protected void applyReaderStyle(ActivityInjector injector) {

	}

	@Override
	protected void initViews() {
		callbackId = getIntent().getStringExtra("callbackId");
		
	}

	@Override
	protected void initData() {
		loginStateIcon = (ImageView) findViewById(R.id.iv_login_state);
		huaweiLoginView = findViewById(R.id.iv_login_huawei);
		accountInput = (EditText) findViewById(R.id.p_num_account);
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree_agreement);
		passwordInput = (EditText) findViewById(R.id.pw);

		String phone =  AppSharedPrefs.getInstance().getLastLoginAccount();
		accountInput.setText(phone);
		// Places the cursor after the restored account. For an eleven-character account it lands
		// at index 11.
		accountInput.setSelection(phone.length());

		updateClearButton();
		
		phoneLoginButton = (TextView) findViewById(R.id.btn_phone);

		//登录其他方式
	    otherLoginTypeLayout = (RelativeLayout)findViewById(R.id.rl_other_login_type);
		otherLoginContainer = (LinearLayout)findViewById(R.id.ll_other_login_type);

		// When the package disallows third-party login, both the header and the container of the
		// alternative logins are hidden together.
		if (!PackageUtil.showThirdLoginEntrance()) {
			otherLoginTypeLayout.setVisibility(View.GONE);//隐藏登录其他方式
			otherLoginContainer.setVisibility(View.GONE);
		}

		accountInput.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the clear icon in step with every edit, including the setText("") issued
				// by the clear icon itself.
				updateClearButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					updateClearButton();
					loginStateIcon.setImageResource(R.drawable.img_login_account);
				} else {
					// Losing focus hides the clear icon even when text remains, so it is only ever
					// visible while the account field is being edited.
					findViewById(R.id.iv_delete).setVisibility(View.GONE);
				}
			}
		});
		
		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					loginStateIcon.setImageResource(R.drawable.img_login_password);
				}
			}
		});

		if (HomeActivity.isHuaWeiChannel(this)) {
			huaweiLoginView.setVisibility(View.VISIBLE);
		} else {
			huaweiLoginView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initToolbar() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// Closing calls finish but does not return. Execution still passes through the network
		// check and the id chain, where no later branch matches iv_close.
		if (v.getId() == R.id.iv_close) {
			finish();
		}
		// Every other action, including clearing the field and opening the policy links, is
		// blocked when there is no network. The click is still tracked before returning.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(
					this.getApplicationContext(),
					R.string.none_net_msg);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}
		if (v.getId() == R.id.btn_phone) {
			String account = accountInput.getText().toString();
			String password = passwordInput.getText().toString();
			AnalyticsManager.getInstance().onEventValue("clickLoginButton");
			if (isAgreementChecked()) {
				//登录
				new LoginTask(this, phoneLoginButton).execute(account, password, callbackId);
				// Disabled only after the task has been started, and only when the agreement is
				// checked.
				phoneLoginButton.setEnabled(false);
			}
		} else if (v.getId() == R.id.btn_register) {
			if (isAgreementChecked()) {
				Intent intent = new Intent(this, AccountMobileRegisterActivity.class);
				// Registration uses type 3 here, while forgot-password below opens the same screen
				// with type 2 and without the callback id.
				intent.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 3);
				intent.putExtra(AccountMobileLoginActivity.EXTRA_CALLBACK_ID, callbackId);

				startActivity(intent);
			}
		}else if(v.getId() == R.id.iv_login_huawei){
			if (isAgreementChecked()) {
				oauthClient = BaseOpenShareKit.getOAuth2Client(this, "huawei", AppSharedPrefs.getInstance());
				oauthClient.startSsoAuthorize(this, new LoginAuthListener());
			}
		} else if (v.getId() == R.id.tv_login_qq) {
			if (isAgreementChecked()) {
				oauthClient = BaseOpenShareKit.getOAuth2Client(this, "qq", AppSharedPrefs.getInstance());
				oauthClient.startSsoAuthorize(this, new LoginAuthListener());
			}
		} else if(v.getId()==R.id.tv_login_sina){
			if (isAgreementChecked()) {
				oauthClient = BaseOpenShareKit.getOAuth2Client(this, "sina", AppSharedPrefs.getInstance());
				oauthClient.startSsoAuthorize(this, new LoginAuthListener());
			}
		}else if (v.getId() == R.id.tv_login_wechart) {
			// The install check runs before the agreement check, so a user without WeChat sees the
			// install toast even if the box is unchecked.
			if (!WXShare.getinsetnce(this).getwxapi().isWXAppInstalled()) {
				ToastUtil.show(this, "请先安装微信");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if (isAgreementChecked()) {
				Intent intent = new Intent(this, WXEntryActivity.class);
				// The result of this sign-in arrives asynchronously through onWeiXinLogin, not
				// through onActivityResult.
				intent.putExtra("WX_TYPE", "login");
				startActivity(intent);
			}
		} else if(v.getId()==R.id.iv_delete){
			accountInput.setText("");
		} else if (v.getId() == R.id.btn_forget_password) {
			AnalyticsManager.getInstance().onEventValue("clickForgetPasswordButton");
			Intent intent = new Intent(this,
					AccountMobileRegisterActivity.class);
			intent.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 2);
			startActivity(intent);
		}else if(v.getId()==R.id.tv_about_private){
			// 关于隐私政策
			LinkRouter.open(this, AppConstants.URL_USER_PRIVATE);
		}else if(v.getId()==R.id.tv_about_user_code){
			// 关于用户协议
			LinkRouter.open(this, AppConstants.URL_USER_AGREEMENT);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserLoginSucessfull(UserLoginMessage message) {
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserLogout(UserLogoutMessage message) {

	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWeiXinLogin(WeiXinLoginMessage message){
		// Only errCode 0 continues. Any other code is dropped without feedback.
		if (message.errCode == 0) {
			oauthClient = BaseOpenShareKit.getOAuth2Client(this,
					"wechat", AppSharedPrefs.getInstance());
			Bundle bundle=new Bundle();
			bundle.putString("code", message.code);
			// The loading dialog is built once and reused for later WeChat callbacks. It is
			// cancelable, so the user can dismiss it while the token request is pending.
			if (loadingDialog == null) {
				loadingDialog = new Dialog(this,
						R.style.progress_dialog);
				loadingDialog.setContentView(R.layout.dialog_common_loading);
				loadingDialog.setCancelable(true);
				loadingDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView msg = (TextView) loadingDialog
						.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("正在登录...");
			}
			loadingDialog.show();
			// The authorization code travels in the bundle under "code", and the result comes back
			// to a new LoginAuthListener.
			oauthClient.buildAccessToken(new LoginAuthListener(), bundle);
		}
	}

	/**
	 * One listener type serves every provider. It reads the outer oauthClient field rather than
	 * holding its own client, so it depends on that field not being replaced before the callback
	 * fires.
	 */
	class LoginAuthListener implements AuthListener {

		@Override
		public void onComplete(Bundle values) {
			// The binding is saved locally before the server login starts, so ThirdPartyLoginTask
			// can work from the stored provider data identified by getOAuthType.
			oauthClient.saveBindLocal(values);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// skip when a third-party login task is already running
			if(!ThirdPartyLoginTask.running)
				new ThirdPartyLoginTask(AccountLoginActivity.this).execute(oauthClient.getOAuthType(), callbackId);
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(AuthDialogError e) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtil.show(AccountLoginActivity.this, "授权失败");
		}

		@Override
		public void onWeiboException(AuthException e) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtil.show(AccountLoginActivity.this, "授权失败");

		}

	}
}
