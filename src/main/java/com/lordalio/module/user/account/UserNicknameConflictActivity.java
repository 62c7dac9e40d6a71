/*
 * Collects a new nickname and checks its length locally, then on a background thread checks that
 * it is available, saves it and refreshes the stored account. Only after that succeeds does it
 * post the login message with the callbackId extra from the launching intent, reconnect push and
 * close the screen. The login counts as finished only at that point.
 */
package com.lordalio.module.user.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.push.PushManager;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 昵称为空或与他人重复时设置新昵称，设置成功才算登录完成
 */
public class UserNicknameConflictActivity extends AnalyticsSupportActivity {
	private EditText nicknameInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_nickname_conflict);
		titleBar.setTitle("设置昵称");
		nicknameInput = (EditText) findViewById(R.id.edit_nickname_conflict);
		findViewById(R.id.btn_nickname_conflict_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nickname = StringUtil.trimSpace(nicknameInput.getText().toString());
				// StringUtil.length must be between 4 and 24 inclusive; spaces are trimmed first,
				// so leading and trailing spaces do not count.
				if (StringUtil.length(nickname) < 4 || StringUtil.length(nickname) > 24) {
					ToastUtil.show(UserNicknameConflictActivity.this, "昵称要求2-12个汉字哦！");
					return;
				}
				new SaveNicknameTask().execute(nickname);
			}
		});
	}

	class SaveNicknameTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				AccountManager manager = AccountManager.getInstance();
				// An unavailable name stops here, before setNickname, so nothing is changed on the
				// server.
				if (!manager.checkNameAvailable(params[0])) {
					return "该昵称已被使用";
				}
				manager.setNickname(params[0]);
				// The account is fetched again after the change; a null result leaves the stored
				// account as it was.
				Account account = manager.fetchAccount();
				if (account != null) {
					manager.saveAccount(account);
				}
				return null;
			} catch (ErrorMsgException e) {
				// A null return means success; any non-null string is the message to toast.
				return e.getErrorMsg() == null ? "设置昵称失败" : e.getErrorMsg();
			}
		}

		@Override
		protected void onPostExecute(String error) {
			if (error != null) {
				ToastUtil.show(UserNicknameConflictActivity.this, error);
				return;
			}
			// Order matters: listeners get the login message first, then push reconnects, then the
			// screen closes.
			EventBus.getDefault().post(new UserLoginMessage(getIntent().getStringExtra("callbackId")));
			PushManager.getInstance().forceReconnect();
			finish();
		}
	}
}
