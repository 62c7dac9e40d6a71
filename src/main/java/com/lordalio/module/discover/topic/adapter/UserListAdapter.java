/*
 * Binds User entries to the rows of a topic user list, using the same ViewHolder recycling, and
 * shows a head view, nickname, recommendation text and a follow flag. The flag's background comes
 * from the user's relation code: "0" and "2" show add-to-follow, "1" shows added, and "3" shows
 * mutual. Tapping the row opens FriendHomeActivity for that user. Tapping the flag sends a follow
 * or unfollow request through one shared UserFollowHelper, after first giving it a FollowCallback
 * for that row. On success the callback moves the relation code to its paired value, writes the
 * user back at its row and redraws, which updates the flag.
 */
package com.lordalio.module.discover.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.follow.UserFollowHelper;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<User> users;
	/**
	 * One helper serves every row. Each flag tap replaces its listener before sending a request,
	 * so results go to the callback of the most recent tap.
	 */
	private UserFollowHelper focusManager;

	public UserListAdapter(Context context, List<User> users) {
		this.context = context;
		// A null list becomes an empty ArrayList, so later calls can skip null checks. A non-null
		// list is kept as the same object.
		this.users = users == null ? new ArrayList<User>() : users;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.focusManager = new UserFollowHelper(context);
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		if (users != null && position < users.size()) {
			return users.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final User user = users.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflation and child lookup happen only when there is no recycled view. The holder
			// stored in the tag is reused afterwards.
			convertView = inflater.inflate(R.layout.item_list_user_topic, null);
			holder.headView = (AccountHeadView) convertView
					.findViewById(R.id.accountHeadview);
			holder.nickNameView = (TextView) convertView
					.findViewById(R.id.tvNickName);
			holder.magnumOpusView = (TextView) convertView
					.findViewById(R.id.tvMagnumOpus);
			holder.flagView = (TextView) convertView.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置界面
		if (user != null) {
			holder.headView.setUser(user);
			// The head view is resized to 40 by 40 on every bind, alongside setUser.
			holder.headView.applySize(40, 40);
			holder.position = position;

			String nickname = user.getNickName();
			// An empty nickname clears the text, so a recycled row does not keep the previous
			// user's name.
			if (StringUtil.isEmpty(nickname)) {
				holder.nickNameView.setText("");
			} else {
				holder.nickNameView.setText(nickname);
			}
			holder.magnumOpusView.setText(user.getRecommendMsg());

			String relation = user.getRelation(); // 用户的 关注关系
			// With an empty relation, the flag is hidden.
			if (StringUtil.isNotEmpty(relation)) {
				// 是自己则隐藏关注按钮
				if (AccountManager.getInstance().isCurrentUser(user.getId())) {
					// The current account's own row hides the flag even when a relation is
					// present. Visibility is set in both branches, so a recycled row never keeps
					// the last user's state.
					holder.flagView.setVisibility(View.GONE);
				} else {
					holder.flagView.setVisibility(View.VISIBLE);
				}

				// The checks are separate ifs on one value, so at most one matches. Any other
				// non-empty code leaves the background from whichever user the row showed before.
				if (relation.equals("0")) {
					holder.flagView.setBackgroundResource(R.drawable.addtofocus);
				}
				if (relation.equals("1")) {
					holder.flagView
							.setBackgroundResource(R.drawable.addedtofocus);
				}
				if (relation.equals("2")) {
					holder.flagView.setBackgroundResource(R.drawable.addtofocus);
				}
				if (relation.equals("3")) {
					holder.flagView
							.setBackgroundResource(R.drawable.addedtofocus_with_eachother);
				}
			} else {
				holder.flagView.setVisibility(View.GONE);
			}
			holder.flagView.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// The relation is read at tap time. "0" or "2" sends follow, and "1" or "3"
					// sends unfollow, so one tap sends at most one request.
					focusManager.setListener(new FollowCallback(position, user));
					if (user.getRelation().equals("0")
							|| user.getRelation().equals("2")) {
						focusManager.follow("" + user.getId());
					}

					if (user.getRelation().equals("1")
							|| user.getRelation().equals("3")) {
						focusManager.unfollow("" + user.getId());
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Intent intent = new Intent(context,FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_USER, user);
					context.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}// if (user != null)结束

		return convertView;
	}

	private class ViewHolder {
		AccountHeadView headView = null;
		TextView nickNameView;
		TextView magnumOpusView;
		TextView flagView;
		View rootLayout;
		int position;
	}

	public void addUsers(List<User> tempusers) {
		if (tempusers != null) {
			// A null batch does nothing. Otherwise the new users go to the end and the list
			// redraws.
			users.addAll(tempusers);
			notifyDataSetChanged();
		}
	}

	class FollowCallback implements UserFollowHelper.FollowListener {

		private long position;
		private String relation;
		private User user;

		/**
		 * The row position is later used as the index for users.set, so the result is written back
		 * to the tapped row.
		 */
		public FollowCallback(long position, User user) {
			this.user = user;
			// The code is captured when the flag is tapped. Both result methods branch on this
			// snapshot rather than on the user's current value.
			this.relation = user.getRelation();
			this.position = position;
		}

		@Override
		public void onFollowResult(boolean success) {
			if (success) {
				// Every test reads the snapshot, so setRelation cannot trigger a later branch. For
				// example, a user at "2" who is followed becomes "3", and the flag then shows the
				// mutual background.
				if (relation.equals("0")) {
					user.setRelation("1");
				}

				if (relation.equals("1")) {
					user.setRelation("0");
				}
				if (relation.equals("2")) {
					user.setRelation("3");
				}
				if (relation.equals("3")) {
					user.setRelation("2");
				}

				// The same object is stored back at the tapped row, and notifyDataSetChanged makes
				// getView redraw its flag.
				users.set((int) position, user);
				notifyDataSetChanged();
			}
		}

		@Override
		public void onUnfollowResult(boolean success) {
			if (success) {
				// The same pairing applies here: "1" becomes "0" and "3" becomes "2" after a
				// successful unfollow.
				if (relation.equals("0")) {
					user.setRelation("1");
				}

				if (relation.equals("1")) {
					user.setRelation("0");
				}
				if (relation.equals("2")) {
					user.setRelation("3");
				}
				if (relation.equals("3")) {
					user.setRelation("2");
				}

				users.set((int) position, user);
				notifyDataSetChanged();
			}
		}
	}

}
