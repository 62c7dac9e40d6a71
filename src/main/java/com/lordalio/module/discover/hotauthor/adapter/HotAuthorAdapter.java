/*
 * Backs a list of HotAuthor items. Each row shows the author's avatar, name, representative work
 * and a follow button. Items arrive through setAuthors or appendAuthors, and getView binds each
 * row from a reused ViewHolder. A follow-button tap chooses follow or unfollow from the item's
 * relation code and sends it through the shared UserFollowHelper. The FollowCallback set for that
 * tap flips the code on success and redraws. Tapping elsewhere on the row opens the author's home
 * screen.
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
import com.lordalio.content.bean.hotauthor.HotAuthor;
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

public class HotAuthorAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Holds the caller's item objects, so a relation code changed by a callback is what the next
	 * bind shows.
	 */
	private List<HotAuthor> authors = new ArrayList<HotAuthor>();
	/**
	 * One helper for all rows. Each tap replaces its listener with a callback bound to that row's
	 * item.
	 */
	private UserFollowHelper followManager = null;
	
	public HotAuthorAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.followManager = new UserFollowHelper(context);
	}

	@Override
	public int getCount() {
		return authors.size();
	}

	@Override
	public Object getItem(int position) {
		return authors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids are not stable across setAuthors.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		ViewHolder holder;
		final HotAuthor author = authors.get(position);  
		// New rows cache their child views in a ViewHolder tag. Recycled rows reuse it, and the
		// fields set below overwrite the previous author's values.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_weekly_hot_author, null);
			holder.headView = (AccountHeadView) convertView.findViewById(R.id.accountHeadview);
			holder.nameView = (AccountNameView) convertView.findViewById(R.id.tvNickName);
			holder.opusView = (TextView) convertView.findViewById(R.id.tvMagnumOpus);
			holder.followButton =  (TextView) convertView.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(author != null){
			holder.headView.setUser(author);
			holder.headView.applySize(50, 50);
			
			holder.position = position;
			// An author with no nickname is shown through an empty TagUser.
			if(StringUtil.isEmpty(author.getNickName())) {
				holder.nameView.setUser(new TagUser());
			} else {
				holder.nameView.setUser(author);
			}
			holder.opusView.setText(StringUtil.isEmpty(author.getMagnumOpus())? "暂无作品" : "代表作:《" +author.getMagnumOpus() + "》");
			//follow button
			String relation = author.getRelation();
			// For a non-empty code, the button is hidden only on the current user's own row. Codes
			// 0 and 2 use the add drawable, 1 the added one and 3 the mutual one.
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
			// Rebound on each call to capture this row's author. Writing the code comparisons as
			// "0".equals(...) means a null relation sends neither request.
			holder.followButton.setOnClickListener(new View.OnClickListener() {				
				@SensorsDataInstrumented
				@Override
				public void onClick(View arg0) {	
					//判断当前用户的关注关系
					followManager.setListener(new FollowCallback(position, author));
					if("0".equals(author.getRelation())||"2".equals(author.getRelation()))
						followManager.follow(""+author.getId());
					if("1".equals(author.getRelation())||"3".equals(author.getRelation()))
						followManager.unfollow(""+author.getId());
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});
			// Opens FriendHomeActivity with this author as the user extra.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {				
				@SensorsDataInstrumented
				@Override
				public void onClick(View arg0) {					
					Intent intent = new Intent(context, FriendHomeActivity.class);
		            intent.putExtra(FriendHomeActivity.EXTRA_USER, author);
		            context.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});
		}		
		return convertView;
	}
	
	/**
	 * Appends without clearing and redraws.
	 */
	public void appendAuthors(Collection<HotAuthor> array) {
		authors.addAll(array);
		notifyDataSetChanged();
	}
	
	/**
	 * A null collection is ignored and the current items stay. An empty one clears the list. Both
	 * non-null cases end with a redraw.
	 */
	public void setAuthors(Collection<HotAuthor> array) {
		if(array == null)return;
		authors.clear();
		if(array.size() > 0) {
			authors.addAll(array);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Child views of one row plus the index last bound into it.
	 */
	private class ViewHolder {
		AccountHeadView headView = null;
		AccountNameView nameView;
		TextView opusView;
		TextView followButton;
		View rootLayout;	
		int position;
	}
	/**
	 * 关注回调处理
	 */
	class FollowCallback implements UserFollowHelper.FollowListener {
		/**
		 * The relation code is taken at tap time and fixes which way the toggle goes.
		 */
		private HotAuthor author;
		private String relation;
		private long position;
		
		public FollowCallback(long position, HotAuthor author) {
			super();
			this.author = author;
			this.relation = author.getRelation();
			this.position = position;
		}

		@Override
		public void onFollowResult(boolean success) {
			// Only the branch matching the captured code runs, so 0 and 1 swap and 2 and 3 swap.
			// For example, a captured "2" sets "3" and no later test matches.
			if(success) {
				//按钮的更新
				if(relation.equals("0")){
					author.setRelation("1");
				}				
				if(relation.equals("1")){
					author.setRelation("0");
				}
				if(relation.equals("2")){
					author.setRelation("3");
				}		
				if(relation.equals("3")){
					author.setRelation("2");
				}
				// The author is looked up in the current list, so a list that shrank or was replaced
				// before the result arrived is not written at the index captured at click time.
				int index = authors.indexOf(author);
				if(index >= 0) {
					authors.set(index, author);
				}
				notifyDataSetChanged();	
			}
		}
		/**
		 * Same toggle as a follow result, then the same write-back and redraw.
		 */
		@Override
		public void onUnfollowResult(boolean success) {
			if(success) {
				//按钮的更新
				if(relation.equals("0")){
					author.setRelation("1");
				}				
				if(relation.equals("1")){
					author.setRelation("0");
				}
				if(relation.equals("2")){
					author.setRelation("3");
				}		
				if(relation.equals("3")){
					author.setRelation("2");
				}
				int index = authors.indexOf(author);
				if(index >= 0) {
					authors.set(index, author);
				}
				notifyDataSetChanged();	
			}
		}		
		
	}
}
