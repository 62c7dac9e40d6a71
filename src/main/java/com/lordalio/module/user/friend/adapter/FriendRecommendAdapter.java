/*
 * Shows recommended users, each with a selected or unselected mark. setData supplies both the user
 * list and the ids already chosen. getView marks a row selected when its user's id appears in that
 * id list. The adapter itself never changes either list.
 */
package com.lordalio.module.user.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.bean.user.User;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;

import java.util.List;

public class FriendRecommendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	private class FriendRecommendViewHolder {
		AccountNameView nameView;
		TextView recommendMsgView;
		TextView flagView;

		View rootLayout;
		AccountHeadView headView = null;
		int position;
	}

	private List<User> users;
	private List<Long> recommendedIds; // 已选中的推荐好友id

	public FriendRecommendAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's list references without copying them. Later changes the caller makes to
	 * either list show on the next bind. recommendedIds must be non-null whenever users holds a
	 * non-null entry, because getView calls contains on it.
	 */
	public void setData(List<User> users, List<Long> recommendedIds) {
		this.users = users;
		this.recommendedIds = recommendedIds;
		notifyDataSetChanged();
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
		// Read before the recycle check. getCount is 0 while users is null, so this runs only
		// after setData has supplied a list.
		User user = users.get(position);
		View view = null;
		final FriendRecommendViewHolder holder;
		if (null == convertView) {
			holder = new FriendRecommendViewHolder();
			view = inflater.inflate(R.layout.item_list_user_friend_recommend,
					null);
			holder.headView = (AccountHeadView) view
					.findViewById(R.id.accountHeadview);
			holder.nameView = (AccountNameView) view
					.findViewById(R.id.tvNickName);
			holder.recommendMsgView = (TextView) view
					.findViewById(R.id.tvMagnumOpus);
			holder.flagView = (TextView) view.findViewById(R.id.tvFlag);
			holder.rootLayout = view.findViewById(R.id.rootLayout);
			// The transparent background is set only when a row is inflated, because recycled rows
			// already carry it.
			holder.rootLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.transparent));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FriendRecommendViewHolder) view.getTag();
		}

		if (null != user) {
			holder.headView.setUser(user);
			holder.headView.applySize(50, 50);
			holder.position = position;
			holder.nameView.setUser(user);
			holder.recommendMsgView.setText(user.getRecommendMsg());
			// Long.valueOf boxes the id so contains compares Long values, matching the element
			// type of recommendedIds. Both outcomes set a drawable, so a recycled row never keeps
			// its previous mark.
			holder.flagView
					.setBackgroundResource(recommendedIds.contains(Long.valueOf(user.getId())) ? R.drawable.icon_selected
							: R.drawable.icon_none_select);
		}

		return view;
	}

}
