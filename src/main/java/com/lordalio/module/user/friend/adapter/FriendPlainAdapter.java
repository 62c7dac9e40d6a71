/*
 * Binds User rows into the same row layout as the follow-enabled list, but with no follow action.
 * getView fills a cached FriendPlainViewHolder and chooses the secondary text by the user's
 * runtime type. It hides the flag when the user carries a relation code. A flag tap is only
 * reported to the analytics helper, while a row tap opens the user's home screen. setUsers
 * replaces the backing list and addUsers appends to it; each is followed by notifyDataSetChanged.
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
import com.lordalio.module.common.follow.UserFollowHelper;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FriendPlainAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	class FriendPlainViewHolder {
		AccountNameView nameView;
		TextView magnumOpusView;
		TextView flagView;
		TextView funsCountView;
		
		View rootLayout;
		
		AccountHeadView headView = null;
		int position;
	}

	/**
	 * Null until the first non-null setUsers or addUsers call; getCount returns 0 until then.
	 */
	private List<User> users;

	public FriendPlainAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		new UserFollowHelper(context);
	}
	
	/**
	 * Clears and refills the existing list instead of holding the caller's collection. A null
	 * argument changes nothing and skips the refresh.
	 */
	public void setUsers(Collection<User> users){
		if(null!=users){
			if(null==this.users){
				this.users = new ArrayList<User>();
			}else{
				this.users.clear();
			}
			this.users.addAll(users);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return (null==users)?0:users.size();
	}

	@Override
	public Object getItem(int position) {
		return (null==users)?null:users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		final FriendPlainViewHolder holder;
		if (null == convertView) {
			holder = new FriendPlainViewHolder();
			view = inflater.inflate(R.layout.item_list_user_common, null);
			holder.headView = (AccountHeadView) view
					.findViewById(R.id.accountHeadview);
			holder.nameView = (AccountNameView) view
					.findViewById(R.id.account_name_view);
			holder.magnumOpusView = (TextView) view
					.findViewById(R.id.tvMagnumOpus);
			holder.funsCountView = (TextView) view
					.findViewById(R.id.funscount);
			holder.flagView = (TextView) view.findViewById(R.id.tvFlag);
			holder.rootLayout = view.findViewById(R.id.rootLayout);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FriendPlainViewHolder) view.getTag();
		}

		final User user = users.get(position);
		if (null != user) {
			holder.position = position;
			holder.headView.setUser(user);
			holder.headView.applySize(50, 50);
			holder.nameView.setUser(user);
			// Each branch resets both text views and the fan-count visibility, so a recycled row
			// never keeps the previous user's text. For example, a MemberUser row shows its
			// formatted join time followed by the fixed suffix, and hides the second line.
			if(user instanceof MemberUser){
				holder.magnumOpusView.setText(DateFormatUtil.dateForTime(((MemberUser)user).getJoinTime())+"加入汤圆");
				holder.funsCountView.setText("");
				holder.funsCountView.setVisibility(View.GONE);
			}else if(user instanceof CommentatorUser){
				holder.funsCountView.setVisibility(View.VISIBLE);
				holder.funsCountView.setText("最近评论《"+((CommentatorUser)user).getBookname()+"》");
				holder.magnumOpusView.setText(DateFormatUtil.formatUpdateTime(((CommentatorUser)user).getRelease_time_value()));
			}
			else{
				holder.magnumOpusView.setText(StringUtil.isEmpty(user.getMagnumOpus())?"暂无作品":"代表作:《"+user.getMagnumOpus()+"》");
				holder.funsCountView.setText("");
				holder.funsCountView.setVisibility(View.GONE);
			}
			
			
			String relation = user.getRelation();
			// The flag is shown only when StringUtil.isNotEmpty reports the relation as empty. A
			// row with any relation code, such as "1", hides it.
			if(StringUtil.isNotEmpty(relation)){
				holder.flagView.setVisibility(View.GONE);
			}else{
				holder.flagView.setVisibility(View.VISIBLE);
			}
			
			// Tapping the flag triggers no follow request here; it only records the click for
			// analytics.
			holder.flagView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			// Opens FriendHomeActivity with the bound User passed as the EXTRA_USER extra. The
			// listener is set on every bind, so a recycled row opens its current user.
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
	 * Appends to the list and creates it on first use. A null collection is ignored and triggers
	 * no refresh.
	 */
	public void addUsers(Collection<User> users){
		if(null!=users){
			if(null==this.users){
				this.users = new ArrayList<User>();
			}
			this.users.addAll(users);
			this.notifyDataSetChanged();
		}
	}
}
