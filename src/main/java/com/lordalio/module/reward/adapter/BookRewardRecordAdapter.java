/*
 * Shows a paged list of reward records, each row with the contributor's guard-marked avatar, name,
 * a coloured description of the gift and its coin value, and the record time. setRewards replaces
 * the list for the first page, and appendRewards adds later pages; both refresh the view. Tapping
 * a row's avatar opens that contributor's FriendHomeActivity page and reports the tap to
 * SensorsData tracking.
 */
package com.lordalio.module.reward.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.reward.BookReward;
import com.lordalio.content.bean.reward.Gift;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountGuardView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BookRewardRecordAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Null until the first set or append call; getCount and getItem treat null as an empty list.
	 */
	private List<BookReward> rewards;
	
	public BookRewardRecordAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 动态加载更多reward记录
	 * @param c
	 */
	public void appendRewards(Collection<BookReward> c) {
		// Creates the list on first use, so an append also works before any setRewards call.
		if(rewards == null) {
			rewards = new ArrayList<BookReward>();
		}
		rewards.addAll(c);
		notifyDataSetChanged();
	}
	
	/**
	 * 第一次加载reward记录
	 * @param c
	 */
	public void setRewards(Collection<BookReward> c) {
		if(rewards == null) {
			rewards = new ArrayList<BookReward>();
		} else {
			rewards.clear();
		}
		rewards.addAll(c);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return rewards == null ? 0 : rewards.size();
	}

	@Override
	public Object getItem(int position) {
		return rewards == null ? null : rewards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    final BookRewardRecordViewHolder holder;
	    if (convertView == null) {
	    	holder = new BookRewardRecordViewHolder();
	        convertView = inflater.inflate(R.layout.item_list_book_reward_record, parent, false);
			holder.userIconView = (AccountGuardView) convertView.findViewById(R.id.iv_reward_record_user_icon);
			holder.userNameView = (AccountNameView) convertView.findViewById(R.id.view_reward_record_user_name);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_reward_record_user_reward_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_reward_record_time);
			holder.dividerLine = convertView.findViewById(R.id.line_reward_record_item_divider);
	        convertView.setTag(holder);
	    } else {
	        holder = (BookRewardRecordViewHolder) convertView.getTag();
	    }

	    // Every field is rebound on each call because convertView may still hold the previous
	    // row's data.
	    BookReward reward = rewards.get(position);
	    TagUser user = reward.getContributorInfo();
	    holder.userIconView.bindUser(user,reward.isUserGuardFlag());
	    holder.userNameView.setUser(user);   
	    holder.contentView.setText(buildRewardText(reward.getGiftInfo(), reward.getGiftCount(), reward.getGiftCoins()));
	    holder.timeView.setText(DateFormatUtil.formatUpdateTime(reward.getCreateTimeValue()));
	    // Only the last row hides its divider, and INVISIBLE keeps the row's height unchanged. The
	    // VISIBLE branch restores the line on a recycled view that was last shown as the final
	    // row.
	    if (position == getCount() - 1) {
	    	holder.dividerLine.setVisibility(View.INVISIBLE);
	    } else {
	    	holder.dividerLine.setVisibility(View.VISIBLE);
	    }
			
		// A new listener on each bind replaces the old one, so a recycled row opens the user it
		// shows now, not the user it held before.
		holder.userIconView.setOnClickListener(new RewardUserClickListener(context, user.getId()));
						
	    return convertView;
	}

	
	/**
	 * 构建打赏文字内容
	 * @param gift
	 * @param count
	 * @param coins
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private Spanned buildRewardText(Gift gift, int count, int coins) {
		// Turns the ARGB colour int into an RGB hex string for the font tag. For an opaque colour
		// such as 0xFFFF8800, %X gives FFFF8800, and dropping the first two characters leaves
		// FF8800.
		String color = String.format("%X", context.getResources().getColor(R.color.tangyuan_main_orange)).substring(2);
		String countText = String.format("x%d", count);
		// The same colour fills positional arguments 1 and 4. For a gift named Rose with count 3
		// and 30 coins, the tinted gift part reads Rosex3 and the tinted value reads 30.
		String formatText = String.format("打赏了<font color=\"#%1$s\">%2$s%3$s</font>, 价值<font color=\"#%4$s\">%5$s</font>金币", 
				color,gift.getName(),countText,color,coins);		
		return Html.fromHtml(formatText);
	}
	
	
	/**
	 * Holds the context and user id captured at bind time. On click it launches FriendHomeActivity
	 * with the id passed as a String extra, then records the click with SensorsData.
	 */
	class RewardUserClickListener implements View.OnClickListener {
		
		private Context context;
		private long userId;
		
		public RewardUserClickListener(Context context, long userId) {
			this.context = context;
			this.userId = userId;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			Intent viewIntent = new Intent(context, FriendHomeActivity.class);
			viewIntent.putExtra(FriendHomeActivity.EXTRA_USER_ID, String.valueOf(userId));
			context.startActivity(viewIntent);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
		
	}
	
	class BookRewardRecordViewHolder {
		AccountGuardView userIconView;
		AccountNameView userNameView;
		TextView contentView;
		TextView timeView;
		/**分隔线*/
		View dividerLine;
	}
	
}
