/*
 * Backs a list of recommended new authors. Each NewAuthorRecmmend wraps a user plus a banter line.
 * Display, relation code and the profile link come from the wrapped user, while the current-user
 * check and follow requests use the recommendation's own id. getView binds rows from a reused
 * ViewHolder and hides the divider under the last row. A follow tap sends follow or unfollow
 * through the shared UserFollowHelper. Its FollowCallback flips the wrapped user's code and writes
 * the item back only if it still sits at the tapped index.
 */
package com.lordalio.module.discover.hotauthor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.hotauthor.NewAuthorRecmmend;
import com.lordalio.content.bean.user.TagUser;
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

public class NewAuthorRecommendAdapter extends BaseAdapter {	
	private Context context;
	private LayoutInflater inflater;	
	/**
	 * Holds the caller's recommendation objects. Callbacks change the relation on the wrapped user
	 * inside them.
	 */
	private List<NewAuthorRecmmend> authors = new ArrayList<NewAuthorRecmmend>();
	/**
	 * Shared by all rows. Each tap installs a new FollowCallback before the request.
	 */
	private UserFollowHelper followManager = null;	
	
	public NewAuthorRecommendAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		this.followManager = new UserFollowHelper(context);
	}

	public int getCount() {
		// The list is assigned at construction. An empty list gives a count of 0.
		return authors==null? 0 : authors.size();
	}

	public Object getItem(int position) {
		return authors==null? null: authors.get(position);
	}

	public long getItemId(int position) {
		// The id is the row index and does not follow an item when the list changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {	
		ViewHolder holder;
		final NewAuthorRecmmend author = authors.get(position);  
		// New rows cache child views, including the divider, in the tag. Recycled rows reuse that
		// holder, so each bind must reset every view it touches.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_author, null);
			holder.headView = (AccountHeadView) convertView.findViewById(R.id.accountHeadview);
			holder.nameView = (AccountNameView) convertView.findViewById(R.id.tvNickName);
			holder.opusView = (TextView) convertView.findViewById(R.id.tvMagnumOpus);
			holder.funsView = (TextView) convertView.findViewById(R.id.funscount);
			holder.followButton =  (TextView) convertView.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			holder.dividerLine = convertView.findViewById(R.id.view_divider_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(author != null){
			holder.headView.setUser(author.getUser());
			// Avatar is drawn at 35 by 35 from the wrapped user.
			holder.headView.applySize(35, 35);
			
			holder.position = position;
			// A wrapped user without a nickname is shown through an empty TagUser.
			if(StringUtil.isEmpty(author.getUser().getNickName())) {
				holder.nameView.setUser(new TagUser());
			} else {
				holder.nameView.setUser(author.getUser());
			}
			holder.opusView.setText(StringUtil.isEmpty(author.getUser().getMagnumOpus())? "暂无作品" : "代表作:《" +author.getUser().getMagnumOpus() + "》");
			// funsView shows the recommendation's banter string here, not a fan count.
			holder.funsView.setText(author.getBanter());
			//follow button
			String relation=author.getUser().getRelation();
			// Visibility and background follow the wrapped user's relation code: 0 and 2 add, 1
			// added, 3 mutual. The current-user check uses the recommendation's id.
			if(!StringUtil.isEmpty(relation)){
				boolean isCurrentUser = AccountManager.getInstance().isCurrentUser(author.getId());
				if(isCurrentUser){
					holder.followButton.setVisibility(View.GONE);
				}else{
					holder.followButton.setVisibility(View.VISIBLE);
				}
				if(relation.equals("0")){
					holder.followButton.setBackgroundResource(R.drawable.addtofocus);
				}
				if(relation.equals("1")){
					holder.followButton.setBackgroundResource(R.drawable.addedtofocus);
				}
				if(relation.equals("2")){
					holder.followButton.setBackgroundResource(R.drawable.addtofocus);
				}		
				if(relation.equals("3")){
					holder.followButton.setBackgroundResource(R.drawable.addedtofocus_with_eachother);
				}				
			}	
			// The request is chosen from the wrapped user's code at tap time. A null code sends
			// nothing, and the id sent is the recommendation's.
			holder.followButton.setOnClickListener(new View.OnClickListener() {				
				@SensorsDataInstrumented
				@Override
				public void onClick(View arg0) {	
					//判断当前用户的关注关系
					followManager.setListener(new FollowCallback(position, author));
					if("0".equals(author.getUser().getRelation())||"2".equals(author.getUser().getRelation()))
						followManager.follow(""+author.getId());
					if("1".equals(author.getUser().getRelation())||"3".equals(author.getUser().getRelation()))
						followManager.unfollow(""+author.getId());
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});
			// The profile screen receives the wrapped user, not the recommendation.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {				
				@SensorsDataInstrumented
				@Override
				public void onClick(View arg0) {					
					Intent intent = new Intent(context, FriendHomeActivity.class);
		            intent.putExtra(FriendHomeActivity.EXTRA_USER, author.getUser());
		            context.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});
            // The divider is hidden only under the last row. With 5 items, row 4 has none and rows
            // 0 to 3 show it. Both branches set visibility, so recycled rows are correct.
            if(position == (getCount()-1)) {
				holder.dividerLine.setVisibility(View.GONE);
			} else {
				holder.dividerLine.setVisibility(View.VISIBLE);
			}
		}		
		return convertView;
	}
	
	/**
	 * An empty collection adds nothing but still redraws.
	 */
	public void appendAuthors(Collection<NewAuthorRecmmend> array) {
		if(array.size() > 0) {
			authors.addAll(array);
		}
		notifyDataSetChanged();
	}
	
	public void setAuthors(Collection<NewAuthorRecmmend> array) {
		// A null collection keeps the current items. An empty one clears the list.
		if(array == null)return;
		authors.clear();
		if(array.size() > 0) {
			authors.addAll(array);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Row views, the divider line and the index last bound.
	 */
	private class ViewHolder {
		AccountHeadView headView = null;
		AccountNameView nameView;
		TextView opusView;
		TextView followButton;
		TextView funsView;
		View rootLayout;	
		View dividerLine;
		int position;
	}
	/**
	 * 关注回调处理
	 */
	class FollowCallback implements UserFollowHelper.FollowListener {
		/**
		 * The code is captured from the wrapped user when the tap builds this callback.
		 */
		private NewAuthorRecmmend author;
		private String relation;
		private long position;
		
		public FollowCallback(long position, NewAuthorRecmmend author) {
			super();
			this.author = author;
			this.relation = author.getUser().getRelation();
			this.position = position;
		}

		@Override
		public void onFollowResult(boolean success) {
			// Only the branch matching the captured code runs, so 0 and 1 swap and 2 and 3 swap on
			// the wrapped user. Re-reading the live code would undo the change within the same
			// call.
			if(success) {
				//按钮的更新
				if(relation.equals("0")){
					author.getUser().setRelation("1");
				}				
				if(relation.equals("1")){
					author.getUser().setRelation("0");
				}
				if(relation.equals("2")){
					author.getUser().setRelation("3");
				}		
				if(relation.equals("3")){
					author.getUser().setRelation("2");
				}
				// The position is the index captured at click time. The item is written back only
				// if the list still holds it at that index when the result arrives.
				if(position < authors.size() && authors.get((int) position) == author)
					authors.set((int) position, author);
				notifyDataSetChanged();	
			}
		}	
		/**
		 * Same toggle and index-checked write-back as a follow result.
		 */
		@Override
		public void onUnfollowResult(boolean success) {
			if(success) {
				//按钮的更新
				if(relation.equals("0")){
					author.getUser().setRelation("1");
				}				
				if(relation.equals("1")){
					author.getUser().setRelation("0");
				}
				if(relation.equals("2")){
					author.getUser().setRelation("3");
				}		
				if(relation.equals("3")){
					author.getUser().setRelation("2");
				}
				if(position < authors.size() && authors.get((int) position) == author)
					authors.set((int) position, author);
				notifyDataSetChanged();	
			}
		}
	}
}
