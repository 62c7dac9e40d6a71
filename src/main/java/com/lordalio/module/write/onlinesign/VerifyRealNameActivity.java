/*
 * Confirms a user's real name by SMS code: it shows the name, ID card number and mobile from the
 * launch extras and requests a code as soon as the screen is set up. A successful send starts a
 * countdown that relabels the get-code button on each tick and re-enables it at the end. The
 * entered six-character code is submitted through the presenter. A verified result, or the
 * server's 4000121 error, is posted as RealNameSuccessMessage on EventBus before the screen
 * closes.
 */
package com.lordalio.module.write.onlinesign;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.execption.ApiException;
import com.ixneren.gluepudding.util.ClickUtil;
import com.col.shenqi.R;
import com.lordalio.ad.SmsCountDownTimer;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.onlinesign.CheckElementsResult;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.onlinesign.RealNameSuccessMessage;
import com.lordalio.module.write.onlinesign.view.CheckRealNameView;
import com.lordalio.module.write.onlinesign.presenter.VerifyRealNamePresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;

public class VerifyRealNameActivity extends
		BaseActivity<VerifyRealNamePresenter> implements CheckRealNameView {

	@BindView(R.id.et_real_name_mobile)
	TextView mEtRealNameMobile;
	@BindView(R.id.et_verify_code)
	EditText mEtVerifyCode;
	@BindView(R.id.btn_real_name_commit)
	Button mBtnCommit;
	@BindView(R.id.tv_real_name_user_name)
	TextView mTvRealNameUserName;
	@BindView(R.id.tv_real_name_user_card_id)
	TextView mTvRealNameUserCardId;
	@BindView(R.id.tv_real_name_get_verify_code)
	TextView mTvRealNameGetVerifyCode;
	@BindView(R.id.tv_close)
	TextView mTvClose;

	/**
	 * Read from the launch extras; passed unchanged to both presenter calls and shown in the
	 * views.
	 */
	private String mIdCardNumber;
	private String mMobileNumber;
	private String mUserName;

	private SmsCountDownTimer mCountDownTimer;
	/**
	 * True from a code request until the code is sent or the request fails; showError uses it to
	 * tell a failed code request from other errors.
	 */
	private boolean mRequestingCode;

	/**
	 * Intent keys shared by launch and initViews.
	 */
	public static String EXTRA_ID_CARD_NUMBER = "id_card_number";
	public static String EXTRA_MOBILE_NUMBER = "mobile_number";
	public static String EXTRA_USER_NAME = "user_Name";

	public static void launch(Context context, String idcardNumber, String mobileNumber, String username) {
		Intent intent = new Intent(context, VerifyRealNameActivity.class);
		intent.putExtra(EXTRA_ID_CARD_NUMBER, idcardNumber);
		intent.putExtra(EXTRA_MOBILE_NUMBER, mobileNumber);
		intent.putExtra(EXTRA_USER_NAME, username);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {

		mEtRealNameMobile.setText(mMobileNumber);
		mTvRealNameUserCardId.setText(mIdCardNumber);
		mTvRealNameUserName.setText(mUserName);

		// The button stays disabled until the countdown's finish listener or a failed request re-enables it.
		ClickUtil.setViewClickListener(mTvRealNameGetVerifyCode, click -> {
			// Disabling first blocks repeat taps while the request is running.
			mTvRealNameGetVerifyCode.setEnabled(false);
			mRequestingCode = true;
			presenter.requestVerifyCode(mUserName, mIdCardNumber, mMobileNumber);
		});

		ClickUtil.setViewClickListener(mBtnCommit, click -> {
			if (TextUtils.isEmpty(mEtVerifyCode.getText())) {
				ToastUtil.show(context, "请输入验证码");
				return;
			}

			// The length is taken before trimming, so surrounding spaces count toward the six
			// characters.
			if (mEtVerifyCode.getText().length() != 6) {
				ToastUtil.show(context, "请输入6位验证码");
				return;
			}

			String verifyCode = mEtVerifyCode.getText().toString().trim();

			presenter.submit(verifyCode, mIdCardNumber, mUserName, mMobileNumber);
		});

		mCountDownTimer.setOnFinishListener(new SmsCountDownTimer.OnFinishListener() {
			@Override
			public void onFinish() {

				mTvRealNameGetVerifyCode.setEnabled(true);
				mTvRealNameGetVerifyCode.setText("获取验证码");
			}
		});

		// The close button goes back first, then reports the click to Sensors Data tracking.
		mTvClose.setOnClickListener(v -> {
			onBackPressed();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

		mCountDownTimer.setOnTickListener(new SmsCountDownTimer.OnTickListener() {
			@Override
			public void onTick(int second) {
				mTvRealNameGetVerifyCode.setText(String.format("重试(%s)", second));
			}
		});

		// Requests the first code on entry, with the same state changes as a tap.
		mTvRealNameGetVerifyCode.setEnabled(false);
		mRequestingCode = true;
		presenter.requestVerifyCode(mUserName, mIdCardNumber, mMobileNumber);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_verify_real_name;
	}

	@Override
	protected void initViews() {
		// Created here because initData attaches its listeners to it and would fail on null
		// otherwise.
		mCountDownTimer = new SmsCountDownTimer(60000L, 1L);

		mIdCardNumber = this.getIntent().getStringExtra(EXTRA_ID_CARD_NUMBER);
		mMobileNumber = this.getIntent().getStringExtra(EXTRA_MOBILE_NUMBER);
		mUserName = this.getIntent().getStringExtra(EXTRA_USER_NAME);
	}

	@Override
	protected void initToolbar() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled so its listeners do not update views of a destroyed screen.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}

	@Override
	public void showError(Exception e) {
		// Only ApiException code 4000121 is handled. It is passed on as an unverified result
		// carrying the server's display message, and the screen closes. Other errors leave the
		// screen open; a failed code request re-enables the get-code button.
		if (mRequestingCode) {
			mRequestingCode = false;
			mTvRealNameGetVerifyCode.setEnabled(true);
		}
		if (e instanceof ApiException) {
			ApiException error = (ApiException)e;
			if (error.getCode() == 4000121) {
				CheckElementsResult checkElementsResult = new CheckElementsResult();
				checkElementsResult.data = new CheckElementsResult.Result();
				checkElementsResult.data.verified = false;
				checkElementsResult.data.status = 4000121;
				checkElementsResult.data.errorMessage = error.getDisplayMessage();
				EventBus.getDefault().post(new RealNameSuccessMessage(checkElementsResult));
				finish();
			}
		}
	}

	@Override
	protected void applyReaderStyle(ActivityInjector injector) {
		injector.inject(this);
	}

	@Override
	public void onCheckResult(CheckElementsResult result) {
		// An unverified result is ignored and the screen stays open.
		if (result.data.verified) {
			EventBus.getDefault().post(new RealNameSuccessMessage(result));
			finish();
		}
	}

	@Override
	public void complete() {
	}

	@Override
	public void onSmsSent(BaseBean result) {
		mRequestingCode = false;
		ToastUtil.show(context, "短信验证码已发送到手机");
		// The countdown starts only after a confirmed send, so a failed request leaves the button
		// enabled with no countdown.
		mCountDownTimer.start();
	}
}
