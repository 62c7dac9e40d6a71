/*
 * Backs a list of users ranked by fan count. The adapter keeps its own list, filled by setAuthors
 * or appendAuthors, and getView binds one row per user through a reused ViewHolder. Rows whose
 * item is a FansUser get an extra styled line and show the count and rank. The first rows get a
 * corner badge that moves down one place when someone is logged in. A follow-button tap sends
 * follow or unfollow through the single shared UserFollowHelper, and the FollowCallback installed
 * for that tap flips the stored relation code and redraws. Tapping the rest of the row opens that
 * user's home screen.
 */
package com.lordalio.module.discover.hotauthor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.hotauthor.FansUser;
import com.lordalio.content.bean.user.BasicUser;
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

public class FansRankAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * The list holds the same item objects the caller passed in, so a relation code changed by a
	 * FollowCallback is what the next bind reads.
	 */
	private List<BasicUser> authors = new ArrayList<BasicUser>();
	/**
	 * One helper serves every row. Each tap installs a fresh FollowCallback on it before sending
	 * the request.
	 */
	private UserFollowHelper followManager = null;
	
	public FansRankAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.followManager = new UserFollowHelper(context);
	}

	public int getCount() {
		// The list is assigned at construction, so these checks only matter if it were null. An
		// empty list gives a count of 0.
		return authors==null? 0 : authors.size();
	}

	public Object getItem(int position) {
		return authors==null? null: authors.get(position);
	}

	public long getItemId(int position) {
		// The id is just the row index, so it does not stay tied to one user when the list is
		// replaced.
		return position;
	}

	public View getView(final int position,  View convertView,  ViewGroup parent) {	
		ViewHolder holder;
		// The item is fetched before the row is built. For a null item, the row is returned with
		// whatever a recycled view last showed.
		final BasicUser author = authors.get(position);
		// A new row is inflated and its child views are cached in a ViewHolder stored as the tag.
		// A recycled row reuses that holder, so each field must be set on every call or it keeps
		// the previous user's value.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_author_funs_rank, null);
			holder.headView = (AccountHeadView) convertView.findViewById(R.id.accountHeadview);
			holder.nameView = (AccountNameView) convertView.findViewById(R.id.tvNickName);
			holder.opusView = (TextView) convertView.findViewById(R.id.tvMagnumOpus);
			holder.funsView = (TextView) convertView.findViewById(R.id.funscount);
			holder.followButton =  (TextView) convertView.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			holder.rankIcon = (ImageView) convertView.findViewById(R.id.v);
			holder.rankHintView = convertView.findViewById(R.id.v2);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(author != null){
			holder.headView.setUser(author);
			holder.headView.applySize(50, 50);
			
			holder.position = position;
			// A user without a nickname is shown through an empty TagUser instead of its own data.
			if(StringUtil.isEmpty(author.getNickName())) {
				holder.nameView.setUser(new TagUser());
			} else {
				holder.nameView.setUser(author);
			}
			holder.opusView.setText(StringUtil.isEmpty(author.getMagnumOpus())? "暂无作品" : "代表作:《" +author.getMagnumOpus() + "》");
			holder.funsView.setText("粉丝数："+ author.getFunscount());
			// Login state shifts the badges. Logged in: position 0 gets the me badge and positions
			// 1 to 3 get no1 to no3. Logged out: positions 0 to 2 get no1 to no3 and position 3 is
			// hidden. From position 4 on, the badge is hidden.
			boolean isLoginedUser = AccountManager.getInstance().isLoggedIn();
			switch (position) {
			case 0:
				holder.rankIcon.setVisibility(View.VISIBLE);
				holder.rankIcon.setBackgroundResource(isLoginedUser? R.drawable.icon_corner_top_right_me : R.drawable.icon_corner_top_right_no1);
				
				break;
			case 1:
				holder.rankIcon.setVisibility(View.VISIBLE);
				holder.rankIcon.setBackgroundResource(isLoginedUser? R.drawable.icon_corner_top_right_no1 : R.drawable.icon_corner_top_right_no2);
				break;
			case 2:
				holder.rankIcon.setVisibility(View.VISIBLE);
				holder.rankIcon.setBackgroundResource(isLoginedUser? R.drawable.icon_corner_top_right_no2 : R.drawable.icon_corner_top_right_no3);
				
				break;
			case 3:
				holder.rankIcon.setVisibility(isLoginedUser? View.VISIBLE : View.INVISIBLE);
				holder.rankIcon.setBackgroundResource(R.drawable.icon_corner_top_right_no3);
				break;
			default:
				holder.rankIcon.setVisibility(View.INVISIBLE);
				break;
			}			
			//follow button
			String relation = author.getRelation();
			// With no relation code the button is hidden. Otherwise it shows except on the current
			// user's own row. Codes 0 and 2 use the add drawable, 1 the added one and 3 the mutual
			// one. Any other code keeps the background the recycled row had.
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
			} else {
				holder.followButton.setVisibility(View.GONE);
			}
			// A FansUser row shows the hint view, enlarges funsView to 15 with a darker colour,
			// and puts the fan count and rank into opusView instead of the representative work.
			if(author instanceof FansUser) {
				FansUser fansUser = (FansUser)author;
				holder.rankHintView.setVisibility(View.VISIBLE);
				SpannableStringBuilder ssb=new SpannableStringBuilder();
				// The fixed text before the ratio is 10 characters long, so both spans start at
				// index 10 and run over the ratio string. For a ratio of "85%" they cover indices
				// 10 to 13, getting 22 dp and the #f38823 colour.
				ssb.append("你的粉丝数超越了全国"+fansUser.getRankOverRatio()+"的用户");
				holder.funsView.setTextSize(15.0F);
				holder.funsView.setTextColor(Color.parseColor("#FF4c4c4c"));
				// 添加绝对大小Span
              	ssb.setSpan(new AbsoluteSizeSpan(22,true), 10, 10+fansUser.getRankOverRatio().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
              	// 添加字体颜色Span
              	ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#f38823")), 10, 10+fansUser.getRankOverRatio().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
              	// 显示ssb
              	holder.funsView.setText(ssb);
              	holder.opusView.setText("粉丝数:"+fansUser.getFunscount()+"，当前排名为第"+fansUser.getUserRank()+"名");
			} else {
				// Plain rows reset the text size, colour and hint view that a FansUser row may
				// have left on a recycled view.
				convertView.setEnabled(true);
				holder.funsView.setTextSize(12.0F);
				holder.funsView.setTextColor(Color.parseColor("#FF888888"));
				holder.rankHintView.setVisibility(View.GONE);
			}
			// The listener is set again on every bind so it captures this call's position and
			// author. The relation code is read from the item at tap time, so after a successful
			// toggle the next tap sends the opposite request.
			holder.followButton.setOnClickListener(new View.OnClickListener() {				
				@SensorsDataInstrumented
				@Override
				public void onClick(View arg0) {	
					//判断当前用户的关注关系
					followManager.setListener(new FollowCallback(position, author));
					if(author.getRelation().equals("0")||author.getRelation().equals("2"))
						followManager.follow(""+author.getId());
					if(author.getRelation().equals("1")||author.getRelation().equals("3"))
						followManager.unfollow(""+author.getId());
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});
			// The tapped user object itself is passed to FriendHomeActivity as its extra.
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
	 * Adds to the end without clearing, then redraws.
	 */
	public void appendAuthors(Collection<BasicUser> array) {
		authors.addAll(array);
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces every item. An empty collection leaves the list empty but still redraws.
	 */
	public void setAuthors(Collection<BasicUser> array) {
		authors.clear();
		authors.addAll(array);
		notifyDataSetChanged();
	}
	
	/**
	 * Caches one row's child views. position is rewritten on each bind.
	 */
	private class ViewHolder {
		AccountHeadView headView = null;
		AccountNameView nameView;
		TextView opusView;
		TextView followButton;
		TextView funsView;
		View rootLayout;	
		View rankHintView;
		ImageView rankIcon;
		int position;
	}
	/**
	 * 关注回调处理
	 */
	class FollowCallback implements UserFollowHelper.FollowListener {
		/**
		 * The relation code is captured when the tap creates the callback, not read when the
		 * result arrives.
		 */
		private BasicUser author;
		private String relation;
		private long position;
		
		public FollowCallback(long position, BasicUser author) {
			super();
			this.author = author;
			this.relation = author.getRelation();
			this.position = position;
		}

		@Override
		public void onFollowResult(boolean success) {
			// Every test uses the captured code, so only one branch runs per call: 0 becomes 1, 1
			// becomes 0, 2 becomes 3 and 3 becomes 2. Testing author.getRelation() instead would
			// turn 0 into 1 and then straight back into 0.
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
		 * Applies the same toggle as a follow result, because the captured code already says which
		 * way the relation moves.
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
