/*
 * Shows recommended users and selects all of them once they load; taps toggle the selection, and
 * Done follows every selected id and then closes the screen. users and selectedIds are shared by
 * the adapter, the click listener and both tasks. The adapter is given both lists once in
 * onCreate, and each change to them is followed by notifyDataSetChanged.
 */
package com.lordalio.module.user.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.UserHomeRequest;
import com.lordalio.module.user.friend.adapter.FriendRecommendAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册后推荐关注：默认全部选中，点击切换选中，完成时关注选中的用户
 */
public class RecommendFollowActivity extends AnalyticsSupportActivity {
	/**
	 * The order of users matches adapter positions, which the click listener relies on.
	 */
	private final List<User> users = new ArrayList<User>();
	/**
	 * Holds boxed ids; remove(Object) matches by equals, so a new Long.valueOf of the same id
	 * finds the stored entry.
	 */
	private final List<Long> selectedIds = new ArrayList<Long>();
	private FriendRecommendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_follow);
		titleBar.setTitle("推荐关注");
		ListView listView = (ListView) findViewById(R.id.list_recommend_follow);
		adapter = new FriendRecommendAdapter(this);
		adapter.setData(users, selectedIds);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Long userId = Long.valueOf(users.get(position).getId());
				// remove returns false when the id was not selected, so this one call deselects a
				// selected id and otherwise selects it.
				if (!selectedIds.remove(userId)) {
					selectedIds.add(userId);
				}
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.btn_recommend_follow_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes a copy of the selection at tap time, so later toggles do not affect the
				// running task.
				new FollowTask().execute(selectedIds.toArray(new Long[selectedIds.size()]));
			}
		});
		new LoadTask().execute();
	}

	class LoadTask extends AsyncTask<Void, Integer, List<User>> {
		@Override
		protected List<User> doInBackground(Void... params) {
			try {
				return UserHomeRequest.getInstance().getRecommendUsers();
			} catch (ErrorMsgException e) {
				// A failed load leaves both lists empty, so Done then follows nobody and just
				// closes the screen.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<User> result) {
			if (result != null) {
				users.addAll(result);
				for (User user : result) {
					// Every recommended user starts out selected.
					selectedIds.add(Long.valueOf(user.getId()));
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	class FollowTask extends AsyncTask<Long, Integer, Integer> {
		@Override
		protected Integer doInBackground(Long... ids) {
			int followed = 0;
			for (Long id : ids) {
				try {
					// Each id is followed separately; an error on one is swallowed and the loop
					// moves on, so the count includes only successful calls.
					if (AccountManager.getInstance().followAuthor(id)) {
						followed++;
					}
				} catch (ErrorMsgException e) {
				}
			}
			return followed;
		}

		@Override
		protected void onPostExecute(Integer followed) {
			// Example: 5 selected with 1 failure shows 已关注4位用户; with 0 successes no toast appears,
			// and the screen closes in both cases.
			if (followed > 0) {
				ToastUtil.show(RecommendFollowActivity.this, "已关注" + followed + "位用户");
			}
			finish();
		}
	}
}
