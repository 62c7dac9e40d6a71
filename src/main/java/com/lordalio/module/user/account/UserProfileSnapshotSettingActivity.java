/*
 * Sets the nickname, gender and head image for the current account on a setup screen. Head-image
 * results from other activities are passed to AccountHeadView, and UserProfileUpdatedMessage
 * events on EventBus refresh it. Submitting strips spaces, checks the nickname length and runs
 * SaveNicknameTask. That task either opens the nickname-conflict screen or saves the account,
 * announces a login and reconnects push. It may then open the follow-recommendation screen.
 */
package com.lordalio.module.user.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.push.PushManager;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserProfileUpdatedMessage;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfileSnapshotSettingActivity extends AnalyticsSupportActivity {

	private Account account;
	private EditText nicknameInput;
	private RadioGroup genderGroup;
	/**
	 * Starts as Male and changes only through the radio listener, so a form left untouched submits
	 * "1".
	 */
	TagUser.Gender gender = TagUser.Gender.Male;
	private AccountHeadView headView=null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gives the head view the activity's results, so an image chosen from another activity
		// reaches it.
		headView.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile_snapshot_setting);
		titleBar.setTitle("设置用户信息");
		titleBar.getLeftTextView().setVisibility(View.GONE);
		// The check avoids registering twice, which EventBus rejects.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		nicknameInput = (EditText) findViewById(R.id.input_name);
		headView = (AccountHeadView) findViewById(R.id.user_headimg);
		headView.setShowImageAllways(true);
		account = AccountManager.getInstance().getCurrentAccount();
		if(account != null) {
			headView.setUser(account);
		}
		headView.refresh();
		headView.setHeadImgClickable(true);
		
		genderGroup = (RadioGroup) findViewById(R.id.rg_gender);
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_male:
						gender = TagUser.Gender.Male;
						break;
					case R.id.rb_female:
						gender = TagUser.Gender.Female;
						break;
					default:
						gender = TagUser.Gender.Male;
						break;
				}
				SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
			}
		});
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserProfileUpdated(UserProfileUpdatedMessage message) {
		// Rereads the account from AccountManager instead of keeping the old reference, so the
		// head view and SaveNicknameTask use the updated copy.
		account = AccountManager.getInstance().getCurrentAccount();
		if(account != null) {
			headView.setClickable(true);
			headView.setUser(account);
		}
	}
	
	public void onclick(View v){
		hideSoftKeyboard();
		nicknameInput.postDelayed(() -> {
			String nickname = nicknameInput.getText().toString().trim();
			// 去除全角空格
			while (nickname.startsWith("　")) {
				nickname = nickname.substring(1, nickname.length()).trim();
			}
			while (nickname.endsWith("　")) {
				nickname = nickname.substring(0, nickname.length() - 1).trim();
			}
			
			// 半角空格
			nickname = nickname.trim();
			if (StringUtil.length(nickname) < 4 || StringUtil.length(
					nickname) > 24) {
				ToastUtil.show(mContext, "昵称要求2-12个汉字哦！");
				return;
			}
			// Gender is sent as text, "1" for Male and "0" otherwise; doInBackground parses it
			// back into an int.
			new SaveNicknameTask().execute(nickname, gender == TagUser.Gender.Male ? "1" : "0");
		}, 200);
	}
	
	class SaveNicknameTask extends AsyncTask<String, Integer, Boolean> {
		String errorMessage = null;
		@Override
		protected Boolean doInBackground(String... params) {
			// With no current account the task returns false with a null errorMessage, and that
			// null is what gets shown in the toast.
			if (account == null) {
				return false;
			}
			
			try {
				// Sets nickname and gender on the shared account before the server call, so they
				// stay changed even if the update fails.
				account.setNickName(params[0]);
				account.setGender(Integer.parseInt(params[1]));
				boolean isSuccess = AccountManager.getInstance().updateProfile(params[0], params[1],
						account.getBirthday(), account.getStatusInfo());
				return isSuccess;
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (!result) {
				ToastUtil.show(UserProfileSnapshotSettingActivity.this, errorMessage);
			} else {
				//用户昵称存在冲突，跳转到昵称冲突修改页面
				if(StringUtil.isEmpty(account.getNickName())) {
					Intent nicknameConflictIntent = new Intent(UserProfileSnapshotSettingActivity.this, UserNicknameConflictActivity.class);
					startActivity(nicknameConflictIntent);
				}else{
					// Saved locally only when a nickname is present. The login message and push
					// reconnect then run for the newly set account.
					AccountManager.getInstance().saveAccount(account);
					EventBus.getDefault().post(new UserLoginMessage(""));
					PushManager.getInstance().forceReconnect();
				}
				// Runs whether or not the conflict screen was opened, so both screens can be
				// started before this one finishes.
				if(!account.isDisable_recommended()) {
					Intent intent = new Intent(UserProfileSnapshotSettingActivity.this, RecommendFollowActivity.class);
					startActivity(intent);
				}
				finish();
			}
		}
	}
}
