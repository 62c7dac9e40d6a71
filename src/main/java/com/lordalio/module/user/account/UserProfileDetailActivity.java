/*
 * Shows the current account's profile and sends every edit through one save path: nickname and
 * signature go to the field editor and come back as a result, and gender is picked in a dialog.
 * save sends the three editable fields together with the existing birthday, fetches and stores the
 * account again, and then posts UserProfileUpdatedMessage. This activity subscribes to that
 * message itself, so the screen is redrawn through showAccount after its own saves as well as
 * after updates from elsewhere.
 */
package com.lordalio.module.user.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.message.user.UserProfileUpdatedMessage;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人资料：头像、昵称、性别、生日、个性签名。昵称与签名在UserProfileFieldEditActivity中编辑
 */
public class UserProfileDetailActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	/**
	 * Request codes also serve as the field type passed to the editor, so onActivityResult can
	 * tell which field came back.
	 */
	private static final int REQUEST_NICKNAME = 1;
	private static final int REQUEST_STATUS = 2;
	private AccountHeadView headView;
	private TextView nicknameView;
	private TextView genderView;
	private TextView birthdayView;
	private TextView statusView;
	/**
	 * Snapshot read by showAccount; save takes the unchanged fields from it.
	 */
	private Account account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile_detail);
		titleBar.setTitle("个人资料");
		headView = (AccountHeadView) findViewById(R.id.view_profile_detail_head);
		headView.setScreentype(0);
		nicknameView = (TextView) findViewById(R.id.tv_profile_detail_nickname);
		genderView = (TextView) findViewById(R.id.tv_profile_detail_gender);
		birthdayView = (TextView) findViewById(R.id.tv_profile_detail_birthday);
		statusView = (TextView) findViewById(R.id.tv_profile_detail_status);
		nicknameView.setOnClickListener(this);
		genderView.setOnClickListener(this);
		statusView.setOnClickListener(this);
		// Checked first so that a second registration does not throw; onDestroy unregisters it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		showAccount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void showAccount() {
		account = AccountManager.getInstance().getCurrentAccount();
		// Without a current account there is nothing to show, so the screen closes.
		if (account == null) {
			finish();
			return;
		}
		headView.setUser(account);
		nicknameView.setText(account.getNickName());
		// Gender 1 shows 男; every other value shows 女.
		genderView.setText(account.getGender() == 1 ? "男" : "女");
		birthdayView.setText(account.getBirthday());
		statusView.setText(account.getStatusInfo());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserProfileUpdated(UserProfileUpdatedMessage message) {
		showAccount();
	}

	private void editField(int type, String value) {
		Intent intent = new Intent(this, UserProfileFieldEditActivity.class);
		intent.putExtra("ExtraEditFieldName", type);
		intent.putExtra("ExtraRawFieldValue", value);
		// type serves both as the extra and as the request code.
		startActivityForResult(intent, type);
	}

	@Override
	public void onClick(View v) {
		if (v == nicknameView) {
			editField(REQUEST_NICKNAME, account.getNickName());
		} else if (v == statusView) {
			editField(REQUEST_STATUS, account.getStatusInfo());
		} else if (v == genderView) {
			new AlertDialog.Builder(this).setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dialog index 0 (男) saves "1" and index 1 saves "0", matching the mapping in
					// showAccount.
					save(account.getNickName(), which == 0 ? "1" : "0", account.getStatusInfo());
				}
			}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded before the result check, so the head view sees every result, including
		// cancelled ones and results for its own request codes.
		headView.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// The current gender as a string, e.g. 1 becomes "1", so only the edited field changes.
		String sex = String.valueOf(account.getGender());
		if (requestCode == REQUEST_NICKNAME && data.hasExtra("UserNickname")) {
			save(data.getStringExtra("UserNickname"), sex, account.getStatusInfo());
		} else if (requestCode == REQUEST_STATUS && data.hasExtra("UserStatusinfo")) {
			save(account.getNickName(), sex, data.getStringExtra("UserStatusinfo"));
		}
	}

	private void save(final String nickname, final String sex, final String status) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// The birthday is sent again unchanged; this screen does not edit it.
					AccountManager.getInstance().updateProfile(nickname, sex, account.getBirthday(), status);
					Account updated = AccountManager.getInstance().fetchAccount();
					if (updated != null) {
						AccountManager.getInstance().saveAccount(updated);
					}
					return null;
				} catch (ErrorMsgException e) {
					return e.getErrorMsg() == null ? "保存失败" : e.getErrorMsg();
				}
			}

			@Override
			protected void onPostExecute(String error) {
				if (error != null) {
					ToastUtil.show(UserProfileDetailActivity.this, error);
				} else {
					// This also triggers this activity's own onUserProfileUpdated, which reloads
					// the fields.
					EventBus.getDefault().post(new UserProfileUpdatedMessage());
				}
			}
		}.execute();
	}
}
