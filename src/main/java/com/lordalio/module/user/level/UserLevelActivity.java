/*
 * Fetches the signed-in user's level data in a background task and hands it to two level bars.
 * onCreate binds both bars before starting the task, so onPostExecute can fill them. The author
 * bar gets the author level, progress and level list, the spender bar gets the spender ones, and
 * both get the account avatar.
 */
package com.lordalio.module.user.level;

import android.os.AsyncTask;
import android.os.Bundle;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.UserHomeRequest;
import com.lordalio.module.user.level.widget.AuthorLevelBar;
import com.lordalio.module.user.level.widget.SpenderLevelBar;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

/**
 * 我的等级：作者等级（稿费）与消费等级（金币）的进度
 */
public class UserLevelActivity extends AnalyticsSupportActivity {
	private AuthorLevelBar authorLevelBar;
	private SpenderLevelBar spenderLevelBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_level);
		titleBar.setTitle("我的等级");
		authorLevelBar = (AuthorLevelBar) findViewById(R.id.view_user_level_author);
		spenderLevelBar = (SpenderLevelBar) findViewById(R.id.view_user_level_spender);
		new LevelTask().execute(AccountManager.getInstance().getUserId());
	}

	class LevelTask extends AsyncTask<Long, Integer, UserHomeRequest.UserLevel> {
		private String errorMessage;

		@Override
		protected UserHomeRequest.UserLevel doInBackground(Long... params) {
			try {
				return UserHomeRequest.getInstance().getUserLevel(params[0]);
			} catch (ErrorMsgException e) {
				// Set on the worker thread and read in onPostExecute, where a null result is the
				// only sign of failure.
				errorMessage = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(UserHomeRequest.UserLevel level) {
			if (level == null) {
				ToastUtil.show(UserLevelActivity.this, errorMessage);
				return;
			}
			String avatar = AccountManager.getInstance().getAvatar();
			// A bar is filled only when its level list has at least two entries; with null or a
			// single level it keeps its layout state.
			if (level.author_levels != null && level.author_levels.size() > 1) {
				authorLevelBar.setLevelData(avatar, level.author_level, level.author_progress, level.author_levels);
			}
			if (level.spender_levels != null && level.spender_levels.size() > 1) {
				spenderLevelBar.setLevelData(avatar, level.spender_level, level.spender_progress, level.spender_levels);
			}
		}
	}
}
