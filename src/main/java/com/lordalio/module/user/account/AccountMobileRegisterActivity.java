/*
 * Collects a phone number for registration, binding or password recovery and asks the server to
 * check it before an SMS code is used. nextclick checks the network and the number length, may
 * first collect an image code through ImgCodeDialog, then starts MobileVerifyTask. The outcome
 * arrives over EventBus in onUserMobileVerify, which opens AccountRegisterSMSCodeVerifyActivity on
 * code 0 or otherwise reports the number's status. onVerifyCodeStatus sets needPicCode, which
 * nextclick reads; the "未注册" dialog can switch type to 3.
 */
package com.lordalio.module.user.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.NetworkUtil;
import com.col.shenqi.R;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.user.UserMobileVerifyMessage;
import com.lordalio.message.user.VerifyCodeStatusMessage;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.task.MobileVerifyTask;
import com.lordalio.module.common.task.InitDataTask;
import com.lordalio.module.user.account.view.ImgCodeDialog;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountMobileRegisterActivity extends AnalyticsSupportActivity {

	/**
	 * Set only by onVerifyCodeStatus; while true, nextclick will not send until picCode holds an
	 * image code.
	 */
	private Boolean needPicCode = false;
	public static String EXTRA_TYPE = "type";// 类型，是注册还是绑定
	public static String EXTRA_FROM_TYPE = "fromtype";// 来源类型，1是重置密码
	EditText phone_number_input = null;
	/**
	 * Read from EXTRA_TYPE in onCreate; it sets the title and notice, the flags sent in nextclick
	 * and the branch taken in onUserMobileVerify. It becomes 3 when the user confirms "注册" in the
	 * unregistered-number dialog.
	 */
	int type = 0;
	int fromType = 0;
	private TextView tv_notice;
	/** 图形验证码 */
	private String picCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_account_mobile_register);
		titleBar.setTitle("注册新用户");

		// Registering lets the two @Subscribe methods receive UserMobileVerifyMessage and
		// VerifyCodeStatusMessage; the check avoids registering the same subscriber twice, and
		// onDestroy unregisters it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		final View layout_img_verify = findViewById(R.id.layout_img_verify);
		ImageView img_code = (ImageView) findViewById(R.id.img_code);
		final TextView tv_code = (TextView) findViewById(R.id.tv_code);
		phone_number_input = (EditText) this
				.findViewById(R.id.nember_input);// 输入手机号
		type = this.getIntent().getIntExtra(EXTRA_TYPE, 0);// 注册:0 绑定：1
		fromType = this.getIntent().getIntExtra(EXTRA_FROM_TYPE, -1);// -1正常流程
		String callbackID = getIntent().getStringExtra(AccountMobileLoginActivity.EXTRA_CALLBACK_ID);
		if (type == 1) {
			titleBar.setTitle("绑定手机号码");
			tv_notice.setText("该手机号码仅用于登录和找回密码，不会对其他人公开");
		}
		if (type == 2) {
			titleBar.setTitle("忘记密码");
			tv_notice.setText("通过之前绑定的手机号可找回密码");
		}
		if (fromType == 1) {//重置密码
			titleBar.setTitle("重置密码");
		}
		new InitDataTask(this).execute();

	}

	// 下一步按钮
	public void nextclick(View v) {
		if (v.getId() == R.id.nextclickbtn) {
			String iphoneNum = phone_number_input.getText().toString();
			// The network is checked before the number, so an offline user gets the network toast
			// even when the number is too short.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ToastUtil.show(this, "网络连接异常，请检查网络情况！");
				return;
			}
			if (iphoneNum.length() < 11) {
				ToastUtil.show(this, "请输入有效的手机号码");
				return;
			} else {
				// When an image code is required but missing, the dialog collects it and onConfirm
				// calls nextclick again; that second pass has picCode set and reaches the send
				// branch.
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
							nextclick(findViewById(R.id.nextclickbtn));
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					if (iphoneNum.length() >= 11) {
						String isMobileBind = "0";
						// Flag pairs sent as isMobileBind/isVerify: type 1 gives "0"/"true", type
						// 2 gives "1"/"false", type 4 gives "1"/"true", and types 0 and 3 give
						// "0"/"false".
						if (type == 2 || type == 4) {
							isMobileBind = "1";
						}
                        String isVerify = type == 1 || type == 4 ? "true":"false";//注册：false，绑定true
						new MobileVerifyTask(this).execute(iphoneNum, isMobileBind, isVerify,picCode);
						// Cleared after each send, so while needPicCode stays true the next press
						// asks for a fresh image code.
						picCode = null;
					} else {
						ToastUtil.show(this, "请输入有效的手机号码");
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserMobileVerify(UserMobileVerifyMessage event) {
		Bundle response = event.getData();
		// The default of -1 applies when the bundle has no code; no branch below handles -1, so
		// the event is ignored.
		int code = response.getInt("code", -1);
		String message = response.getString("message");
		// For 10301, types 1 and 4 only show the server message; other types get a dialog whose
		// confirm button opens AccountLoginActivity and finishes this screen.
		if (code == 10301) {
			// 判断是手机号绑定的验证（type==1），则直接弹出手机被注册的Toast
			if (type == 1||type==4) {
				ToastUtil.show(this, message);
			} else {
				ConfirmDialog.Builder confirmDialogBuilder = new ConfirmDialog.Builder(
						AccountMobileRegisterActivity.this);
				confirmDialogBuilder.setMessage("该手机号已经注册过"
						+ getResources().getString(com.col.shenqi.R.string.app_name));

				confirmDialogBuilder.setConfirmButton(null,
						new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(AccountMobileRegisterActivity.this, AccountLoginActivity.class);
								startActivity(intent);
								finish();
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						});
				ConfirmDialog confirmDialog = confirmDialogBuilder.create();
				confirmDialog.show();
			}
		} else if (code == 10304) {//注册时，手机号未注册的提示
			if (type == 1) {
				ToastUtil.show(this,message);
			}else if(type == 4){
				ToastUtil.show(this,"请输入当前帐号绑定的手机号");
			} else {
				// Choosing "注册" keeps the entered number and sets type to 3, so the next press
				// sends "0"/"false" and the SMS screen later receives type 3.
				AlertDialog.Builder builder = new AlertDialog.Builder(AccountMobileRegisterActivity.this);
				builder.setMessage("该手机号未注册");
				builder.setPositiveButton("注册", new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						AccountMobileRegisterActivity.this.titleBar.setTitle("注册新用户");
						type = 3;
						SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
					}

				});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						});
				builder.create().show();
			}
		} else if (code == 0) {
			// The number is read again from the input, and type and fromType are passed on;
			// finishing means back does not return to this screen.
			Intent intent = new Intent(this,
					AccountRegisterSMSCodeVerifyActivity.class);
			intent.putExtra(
					AccountRegisterSMSCodeVerifyActivity.EXTRA_PHONE_NUMBER,
					phone_number_input.getText().toString());
			intent.putExtra(AccountRegisterSMSCodeVerifyActivity.EXTRA_TYPE,
					type);
			intent.putExtra(EXTRA_FROM_TYPE, fromType);
			this.startActivity(intent);
			this.finish();
		} else if (code != -1) {
			// For type 4, code 10302 gets a fixed prompt; every other code shows the server's
			// message.
			if(code ==10302&&type==4){
				ToastUtil.show(this,"请输入当前帐号绑定的手机号");
			}else{
				ToastUtil.show(this, response.getString("message"));
			}
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVerifyCodeStatus(VerifyCodeStatusMessage event) {
		needPicCode = event.getIs_sms_need_pic();
	}

}
