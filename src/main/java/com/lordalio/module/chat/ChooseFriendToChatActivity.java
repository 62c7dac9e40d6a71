/*
 * Lists the users the current account follows, as people to start a private chat with. onCreate
 * sets up the title, the back button, and a list with an empty adapter and an empty view, then
 * starts LoadFriendsTask. That task fetches the follow list in the background and either passes a
 * copy of the dataset to the adapter or shows the error in a toast.
 */
package com.lordalio.module.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.module.chat.adapter.ChatChooseFriendAdapter;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;

/**
 * 发起私信：列出我关注的人，点一行进入和他的会话
 */
public class ChooseFriendToChatActivity extends AnalyticsSupportActivity {

	private ChatChooseFriendAdapter adapter;

	public static void actionStart(Context context) {
		context.startActivity(new Intent(context, ChooseFriendToChatActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_friend_to_chat);
		((TextView) findViewById(R.id.tv_title)).setText("发起私信");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The adapter starts with no data, so the empty view shows until the task supplies rows.
		adapter = new ChatChooseFriendAdapter(this, null);
		ListView list = (ListView) findViewById(R.id.list_friends_to_chat);
		list.setEmptyView(findViewById(R.id.layout_empty_view));
		list.setAdapter(adapter);
		new LoadFriendsTask(this).execute();
	}

	class LoadFriendsTask extends ContextAsyncTask<Void, Integer, Pagination<User>> {

		/**
		 * Set on the background thread when the request fails, and read in onPostExecute, which
		 * runs after doInBackground.
		 */
		private String errorMsg;

		LoadFriendsTask(Context context) {
			super(context);
		}

		@Override
		protected Pagination<User> doInBackground(Void... params) {
			try {
				// Only the first 100 followed users, from offset 0, are requested, and this screen
				// does no further paging.
				return UserRelationRequest.getInstance().getFollowList(String.valueOf(AccountManager.getInstance().getUserId()), 0, 100);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Pagination<User> result) {
			super.onPostExecute(result);
			if (result != null) {
				// The dataset is copied into a new list before it reaches the adapter.
				adapter.updateData(new ArrayList<User>(result.getDataset()));
			} else {
				// A null result means ErrorMsgException was thrown, and errorMsg holds its
				// message.
				ToastUtil.show(ChooseFriendToChatActivity.this, errorMsg);
			}
		}
	}
}
