/*
 * Binds a list of User rows into a shared row layout and lets each row follow or unfollow that
 * user. getView fills a cached FriendListViewHolder. It picks the secondary text by the user's
 * runtime type and the flag drawable by the user's relation code, then wires two click handlers. A
 * flag click sends a follow or unfollow request through UserFollowHelper with a RelationCallback.
 * On success the callback rewrites the relation on that same User object and calls
 * notifyDataSetChanged, so the next bind redraws the flag.
 */
package com.lordalio.module.user.friend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.user.CommentatorUser;
import com.lordalio.content.bean.user.MemberUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.follow.UserFollowHelper;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FriendListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	/**
	 * Each flag click creates a new helper with its own listener, so each result goes to the row
	 * that was clicked.
	 */
	private UserFollowHelper followManager = null;

	class FriendListViewHolder {
		AccountNameView nameView;
		TextView magnumOpusView;
		TextView flagView;
		TextView funsCountView;

		View rootLayout;
		AccountHeadView headView = null;
		int position;
	}

	/**
	 * Stays null until setUsers or addUsers receives a non-null collection. getCount reports 0
	 * meanwhile, so getView is not reached while this is null.
	 */
	private List<User> users;

	public FriendListAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		followManager = new UserFollowHelper(context);
	}

	@Override
	public int getCount() {
		return (null == users) ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return (null == users) ? null : users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		final FriendListViewHolder holder;
		if (null == convertView) {
			holder = new FriendListViewHolder();
			view = inflater.inflate(R.layout.item_list_user_common, null);
			holder.headView = (AccountHeadView) view.findViewById(R.id.accountHeadview);
			holder.nameView = (AccountNameView) view.findViewById(R.id.account_name_view);
			holder.magnumOpusView = (TextView) view.findViewById(R.id.tvMagnumOpus);
			holder.funsCountView = (TextView) view.findViewById(R.id.funscount);
			holder.flagView = (TextView) view.findViewById(R.id.tvFlag);
			holder.rootLayout = view.findViewById(R.id.rootLayout);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FriendListViewHolder) view.getTag();
		}

		final User user = users.get(position);
		if (null != user) {
			holder.position = position;
			holder.headView.setUser(user);
			holder.headView.applySize(50, 50);
			holder.nameView.setUser(user);

			// MemberUser is tested before CommentatorUser, and the remaining users fall to the
			// last branch. Each branch sets both text views and the fan-count visibility, so no
			// text carries over from a recycled row.
			if (user instanceof MemberUser) {
				holder.magnumOpusView.setText(DateFormatUtil
						.dateForTime(((MemberUser) user).getJoinTime()) + "加入汤圆");
				holder.funsCountView.setText("");
				holder.funsCountView.setVisibility(View.GONE);
			} else if (user instanceof CommentatorUser) {
				holder.funsCountView.setVisibility(View.VISIBLE);
				holder.funsCountView.setText("最近评论《"
						+ ((CommentatorUser) user).getBookname() + "》");
				holder.magnumOpusView.setText(DateFormatUtil.formatUpdateTime(
						((CommentatorUser) user).getRelease_time_value()));
			}
			else{

				holder.magnumOpusView.setText(StringUtil.isEmpty(user.getMagnumOpus()) ? "暂无作品"
						: "代表作:《" + user.getMagnumOpus() + "》");
				holder.funsCountView.setText("");
				holder.funsCountView.setVisibility(View.GONE);
			}
			
			String relation = user.getRelation();
			// The flag is hidden on the current account's own row and shown on every other row.
			// Codes "0" and "2" use the add drawable, "1" uses the added drawable and "3" uses the
			// with-each-other drawable.
			if (StringUtil.isNotEmpty(relation)) {
				if(AccountManager.getInstance().isCurrentUser(user.getId())){
					holder.flagView.setVisibility(View.GONE);
				}else{
					holder.flagView.setVisibility(View.VISIBLE);
				}
				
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
			}

			holder.flagView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// The relation is read from the User at click time, not at bind time. After a
					// successful change, a second tap therefore acts on the updated code: "0" or
					// "2" sends follow, and "1" or "3" sends unfollow.
					followManager = new UserFollowHelper(context);
					followManager.setListener(new RelationCallback(position, user));
					if ("0".equals(user.getRelation())
							|| "2".equals(user.getRelation())) { 
						followManager.follow(String.valueOf(user.getId())); 
					}

					if ("1".equals(user.getRelation())
							|| "3".equals(user.getRelation())) { 
						followManager.unfollow(String.valueOf(user.getId())); 
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			// Opens FriendHomeActivity with the bound User passed as the EXTRA_USER extra. The
			// listener is replaced on every bind, so a recycled row opens its current user.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Intent intent = new Intent(context, FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_USER, user);
					context.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		return view;
	}

	/**
	 * Appends to the existing list and creates it on first use. A null collection is ignored and
	 * triggers no refresh.
	 */
	public void addUsers(Collection<User> users) {
		if (null != users) {
			if (null == this.users) {
				this.users = new ArrayList<User>();
			}
			this.users.addAll(users);
			notifyDataSetChanged();
		}
	}

	/**
	 * Holds the position, the User object and the relation code as they were when the request
	 * started. The result handlers test this captured code, not the live one, so setting "1" after
	 * matching "0" cannot fall into the next branch.
	 */
	class RelationCallback implements UserFollowHelper.FollowListener {
		private long position;
		private User user;
		private String relation;

		public RelationCallback(long position, User user) {
			this.user = user;
			this.relation = user.getRelation();
			this.position = position;
		}

		@Override
		public void onFollowResult(boolean res) {
			if (res) {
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

				// The bounds and identity check skips the write when setUsers or addUsers has
				// replaced the row at that position while the request ran. The User object has
				// already been updated in either case.
				if (position < users.size() && users.get((int) position) == user) {
					users.set((int) position, user);
				}
				notifyDataSetChanged();
			}

		}

		@Override
		public void onUnfollowResult(boolean res) {
			if (res) {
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

				if (position < users.size() && users.get((int) position) == user) {
					users.set((int) position, user);
				}
				notifyDataSetChanged();
			}

		}

	}

	/**
	 * Clears and refills the existing list rather than keeping the caller's collection. A null
	 * argument keeps the current rows and skips the refresh.
	 */
	public void setUsers(Collection<User> users) {
		if (null != users) {
			if (null == this.users) {
				this.users = new ArrayList<User>();
			} else {
				this.users.clear();
			}
			this.users.addAll(users);
			notifyDataSetChanged();
		}
	}
}
