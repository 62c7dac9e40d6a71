/*
 * Toggles a story's favourite state. The constructor fixes the direction as the opposite of the
 * story's current state; doInBackground sends the matching request and then updates the story
 * object and its local row; onPostExecute shows a toast and posts UserFavStoryMessage or
 * UserUnFavStoryMessage. When no user is logged in, onPreExecute cancels the task and shows the
 * login dialog.
 */
package com.lordalio.module.common.task;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.FavoriteStoryRequest;
import com.lordalio.message.zhaomi.UserFavStoryMessage;
import com.lordalio.message.zhaomi.UserUnFavStoryMessage;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.sql.SQLException;

/**
 * 收藏或取消收藏故事（按故事当前的收藏状态切换），成功后发出 UserFavStoryMessage / UserUnFavStoryMessage。
 * 未登录时只提示登录
 */
public class FavorStoryTask extends ContextAsyncTask<Void, Integer, Boolean> {

	private final Context context;
	private final ReadStory story;
	private final boolean favor;

	public FavorStoryTask(Context context, ReadStory story) {
		super(context, true);
		this.context = context;
		this.story = story;
		// Decided once at construction: a story that is already favoured gives false, so the task
		// sends an unfavour request.
		this.favor = !story.isFavored();
	}

	@Override
	protected void onPreExecute() {
		if (!AccountManager.getInstance().isLoggedIn()) {
			// Cancelling here, before super.onPreExecute, means no progress dialog is shown and
			// onPostExecute is not called for this task.
			cancel(false);
			LoginDialogHelper.showLoginDialog(context);
			return;
		}
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			if (favor) {
				FavoriteStoryRequest.getInstance().favorStory(story.getId());
			} else {
				FavoriteStoryRequest.getInstance().unfavorStory(story.getId());
			}
		} catch (ErrorMsgException e) {
			errorMsg = e.getErrorMsg();
			return false;
		}
		// The story's state changes only after the server call succeeds.
		story.setFavored(favor);
		try {
			DatabaseHelper.getInstance().getTangYuanDatabase().getReadStoryDao().update(story);
		} catch (SQLException e) {
			// A failed local save is only logged; the task still reports success.
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean succeed) {
		super.onPostExecute(succeed);
		if (!succeed) {
			// Shows the server's error text from doInBackground.
			ToastUtil.show(context, errorMsg);
			return;
		}
		ToastUtil.show(context, favor ? "收藏成功" : "已取消收藏");
		EventBus.getDefault().post(favor ? new UserFavStoryMessage() : new UserUnFavStoryMessage());
	}
}
