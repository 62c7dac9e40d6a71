/*
 * Verifies the SMS code sent to a phone number and sets a password, for registration, binding or
 * password reset as chosen by the type and fromType extras. onCreate reads the extras and builds
 * the views in initView. The next button starts SmsVerifyTask, and its onPostExecute picks the
 * follow-up screen from fromType and type. The resend button goes through nextclick to
 * MobileVerifyTask, optionally after an image code. EventBus delivers countdown ticks to
 * onSmsCodeSend and the image-code requirement to onVerifyCodeStatus while the activity is
 * registered between onCreate and onDestroy.
 */
package com.lordalio.module.user.account;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.push.PushManager;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.UserApiClient;
import com.lordalio.util.ToastUtil;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.message.user.SmsCodeSendMessage;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.VerifyCodeStatusMessage;
import com.lordalio.module.common.task.MobileVerifyTask;
import com.lordalio.module.common.task.InitDataTask;
import com.lordalio.module.user.account.view.ImgCodeDialog;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机验证
 * 
 */
public class AccountRegisterSMSCodeVerifyActivity extends AnalyticsSupportActivity {

	/**
	 * The key under which AccountMobileRegisterActivity passes its type; it is read once in
	 * onCreate.
	 */
	public static String EXTRA_TYPE = "type";// 类型，是注册还是绑定
	public static String EXTRA_PHONE_NUMBER = "pnumber";
	Boolean needPicCode = false;
	String phoneNumber = null;
	TextView phoneTip = null;
	EditText codeInput = null;
	EditText pwdInput = null;
	EditText confirmPwdInput =null;;
	/**
	 * Selects the titles in initView, sms_type in nextclick, the isVerify flag in SmsVerifyTask
	 * and the success branch in onPostExecute.
	 */
	int type = 0;// 类型，是注册还是绑定

	Button resendButton = null;
	Button nextButton = null;
	/**
	 * A value of 1 overrides the type-based titles, and after a successful verification it ends
	 * the screen with a toast before any type branch runs.
	 */
	int fromType = -1;//-1正常流程
	/** 图形验证码 */
	private String picCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_account_register_sms_code_verify);
		titleBar.setTitle("设置密码");

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		this.phoneNumber = getIntent().getStringExtra(
				EXTRA_PHONE_NUMBER);
		this.type = this.getIntent().getIntExtra(EXTRA_TYPE, 0);
		fromType = this.getIntent().getIntExtra(AccountMobileRegisterActivity.EXTRA_FROM_TYPE, -1);
		// initView must run before the network check, because resendButton is used right after it.
		initView();

		// Without a network connection, onCreate returns before disabling resend and before
		// InitDataTask runs, so the resend button keeps its layout state.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show(this, "网络连接异常，请检查网络情况！");
			return;
		}
		// Stays disabled until onSmsCodeSend receives a tick of 1 and enables it.
		this.resendButton.setEnabled(false);
		new InitDataTask(this).execute();

	}

	/**
	 * Its image is switched by the focus listeners in initView to match the focused field.
	 */
	private ImageView stateIcon;

	public void initView() {
		stateIcon = (ImageView) findViewById(R.id.iv_input_state);
		this.phoneTip = (TextView) this.findViewById(R.id.pnumber_tv);
		this.codeInput = (EditText) this.findViewById(R.id.v_code);// 验证码输入框
		nextButton = (Button) this.findViewById(R.id.next_btn);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				// An empty code or password is rejected first. The confirmation must then equal
				// the password exactly, so "abc" against "abc " fails. Only after both checks does
				// SmsVerifyTask run, with the code first and the password second.
				String code = AccountRegisterSMSCodeVerifyActivity.this.codeInput
						.getText().toString();// 验证码
				String pwd = AccountRegisterSMSCodeVerifyActivity.this.pwdInput
						.getText().toString();// 密码
				String pwd_confirm = confirmPwdInput.getText().toString();
				if (code == null || code.length() == 0 || pwd == null
						|| pwd.length() == 0) {
					ToastUtil.show(
							AccountRegisterSMSCodeVerifyActivity.this,
							"请输入验证码信息和密码\t");
				}else if (!pwd.equals(pwd_confirm)) {
					// 确认密码
					ToastUtil.show(AccountRegisterSMSCodeVerifyActivity.this,
							"两次输入密码不一致");
				} else {
					new SmsVerifyTask().execute(code, pwd);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);

			}
		});
		String PhoneN = phoneNumber;
		// Masking example: "13812345678" becomes "138******78". Blank numbers and numbers shorter
		// than 11 characters are shown as given.
		if (StringUtil.isNotBlank(PhoneN) && PhoneN.length() >= 11) {
			PhoneN = PhoneN.replaceAll("(\\d{3})\\d*(\\d{2})", "$1******$2");
		}
		SpannableStringBuilder builder = new SpannableStringBuilder("验证码已发送至:"
				+ PhoneN + ",请查看短信");
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.rgb(0, 208, 49));
		// The span starts at 8, the length of the "验证码已发送至:" prefix, and covers the shown number;
		// for an 11-character masked number that is 8 to 19.
		builder.setSpan(blueSpan, 8, 8+PhoneN.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.phoneTip.setText(builder);// 手机号提示
		// These fields are assigned after the next button's listener is created; the listener
		// reads them only when clicked, by which point they are set.
		this.pwdInput = (EditText) this.findViewById(R.id.v_pw);// 设置密码
		confirmPwdInput = (EditText) findViewById(R.id.v_pw_confirm);//重复输入密码
		resendButton = (Button) this.findViewById(R.id.re_send);
		if (type == 2) {
			this.titleBar.setTitle("重设新密码");
			nextButton.setText("完成");
		}
		if (type == 1) {
			this.titleBar.setTitle("设置密码");
			nextButton.setText("绑定");
		}

		// Checked after the type checks, so fromType 1 replaces the title and button text set for
		// type 1 or 2.
		if (fromType == 1){//重置密码
			titleBar.setTitle("重设密码");
			nextButton.setText("完成");
		}
		this.resendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				// Goes through nextclick, which acts only when the view id is re_send, so the
				// resend button's id must stay R.id.re_send.
				AccountRegisterSMSCodeVerifyActivity.this.nextclick(view);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});

        // The three focus listeners only switch stateIcon: the code field shows the account icon,
        // and both password fields show the password icon.
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    stateIcon.setImageResource(R.drawable.img_login_account);
                }
            }
        });

        pwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    stateIcon.setImageResource(R.drawable.img_login_password);
                }
            }
        });
		confirmPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if(b){
					stateIcon.setImageResource(R.drawable.img_login_password);
				}
			}
		});

	}

	public void nextclick(View v) {
		// Types 1 and 3 send "0", types 2 and 4 send "1", and any other type sends the empty
		// string.
		String sms_type = "";
		if (v.getId() == R.id.re_send) {
			if (1 == type||3 == type) {
				sms_type = "0";
			} else if (2 == type||4 == type) {
				sms_type = "1";
			}
			// Same image-code loop as the phone screen: onConfirm stores the code and calls
			// nextclick with resendButton, which then skips the dialog and sends.
			if (needPicCode && picCode == null) {
				final ImgCodeDialog dialog = new ImgCodeDialog(this);
				dialog.setCallback(new ImgCodeDialog.ImgCodeCallback() {
					@Override
					public void onCancel() {
						dialog.dismiss();
					}
					@Override
					public void onConfirm(String s) {
						picCode = s;
						nextclick(AccountRegisterSMSCodeVerifyActivity.this.resendButton);
						dialog.dismiss();
					}
				});
			    dialog.show();
			} else {
                // The third argument is "true" only for type 1. Clearing picCode afterwards makes
                // each resend ask for a new image code while needPicCode stays true.
                new MobileVerifyTask(this).execute(phoneNumber, sms_type,(1 == type)+"", picCode);
                picCode = null;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSmsCodeSend(SmsCodeSendMessage event) {
		// A tick of 1 ends the countdown: the label resets and the button is enabled. Any other
		// value, for example 45, shows "45秒后重发" and keeps the button disabled.
		int second = event.getExpireTime();

		if (second == 1) {
			this.resendButton.setText("获取验证码");
			updateResendButton(true);
		} else {
			this.resendButton.setText(second + "秒后重发");
			updateResendButton(false);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVerifyCodeStatus(VerifyCodeStatusMessage event) {
		needPicCode = event.getIs_sms_need_pic();
	}

	public void updateResendButton(boolean enabled) {
		// Enabled uses the red background with white text; disabled uses the grey corner
		// background with grey text.
		if (enabled) {
			resendButton.setEnabled(true);
			resendButton
					.setBackgroundResource(R.drawable.selector_red_5dp_radius);
			resendButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			resendButton.setEnabled(false);
			resendButton
					.setBackgroundResource(R.drawable.shortmsgcode_circle_corner);
			resendButton.setTextColor(Color.rgb(0x9A, 0x96, 0x91));
		}
	}

	/*
	 * 参数：验证码，密码
	 * */
	class SmsVerifyTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Set only when verifySmsCode throws ErrorMsgException; onPostExecute shows it as a toast
		 * when the result is false.
		 */
		private String errorMsg = null;
		private Dialog loadingDialog = null;

		@Override
		protected Boolean doInBackground(String... args) {

			try {

				String verifyCode = args[0];// 验证码
				String user_password = args[1];

				String sig = TangYuanApp.getInstance().getSignature();
				String clientId = TangYuanApp.getInstance()
						.getClientId();

				boolean isVerify = false;
				// Only type 1 asks verifySmsCode for verification; registration and reset types
				// send false.
				if (type == 1) {
					isVerify = true;
				}
				// The task result is whatever verifySmsCode returns. An ErrorMsgException becomes
				// false with errorMsg recorded.
				return UserApiClient.getInstance()
						.verifySmsCode(phoneNumber, verifyCode,
								user_password, sig, clientId, isVerify);
			} catch (ErrorMsgException e) {
				this.errorMsg = e.getErrorMsg();
				;
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is cancelable, so the user can hide it while the request keeps running;
			// onPostExecute dismisses it only if it is still showing.
			loadingDialog = new Dialog(AccountRegisterSMSCodeVerifyActivity.this,
					R.style.progress_dialog);
			loadingDialog.setContentView(R.layout.dialog_common_loading);
			loadingDialog.setCancelable(true);
			loadingDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			TextView msg = (TextView) loadingDialog
					.findViewById(R.id.id_tv_loadingmsg);
			msg.setText("正在获取帐号信息...");
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Any exception from dismissing the dialog is swallowed, so the result below is still
			// handled.
			try {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {
			}
			// On success the phone number is saved first. fromType 1 is handled before type, so
			// reset flows stop with a toast and finish.
			if (result) {
				AppSharedPrefs.getInstance().setPhoneNumber(phoneNumber);
				if (fromType == 1){
					ToastUtil.show(AccountRegisterSMSCodeVerifyActivity.this, "重设密码成功");
					finish();
					return;
				}
				if (type == 2) {// 重设新密码
					navigateAfterLogin();
					ToastUtil.show(AccountRegisterSMSCodeVerifyActivity.this, "重设密码成功");
				} else if (type == 3){
					// A type 3 success logs the register events and then opens the profile setup
					// screen.
					UmengEventTracker.onEvent(AccountRegisterSMSCodeVerifyActivity.this,"phoneRegister");
					AnalyticsManager.getInstance().onEvent("register");
					Intent intent = new Intent(
							AccountRegisterSMSCodeVerifyActivity.this,
							UserProfileSnapshotSettingActivity.class);
					startActivity(intent);
					finish();
				} else if (type == 1) {// 绑定手机成功
					ToastUtil.show(AccountRegisterSMSCodeVerifyActivity.this, "绑定成功");
					finish();
				}

			} else {
				ToastUtil.show(AccountRegisterSMSCodeVerifyActivity.this, errorMsg);
			}
		}

		/**
		 * Runs after a password reset. It routes by the current account's nickname and then may
		 * open the recommend-follow screen.
		 */
		public void navigateAfterLogin() {
			Account account = AccountManager.getInstance()
					.getCurrentAccount();
			// An empty nickname opens UserNicknameConflictActivity. Otherwise the account is
			// saved, UserLoginMessage is posted and the push connection is reconnected.
			if (StringUtil.isEmpty(account.getNickName())) {
				Intent intent = new Intent(
						AccountRegisterSMSCodeVerifyActivity.this,
						UserNicknameConflictActivity.class);
				startActivity(intent);
				finish();
			} else {
				// 保存account到本地
				AccountManager.getInstance().saveAccount(account);

				EventBus.getDefault().post(
						new UserLoginMessage(""));
				PushManager.getInstance().forceReconnect();

			}
			// This check runs after either nickname branch, so RecommendFollowActivity can open on
			// top of the nickname screen unless the account disables recommendations.
			if (!account.isDisable_recommended()) {
				Intent intent = new Intent(
						AccountRegisterSMSCodeVerifyActivity.this,
						RecommendFollowActivity.class);
				AccountRegisterSMSCodeVerifyActivity.this.startActivity(intent);
			}
			finish();
		}
	}
}
