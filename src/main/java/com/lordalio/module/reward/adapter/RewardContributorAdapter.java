/*
 * Lists reward contributors, showing each one's name and a line with the coins their gifts were
 * worth. With top3Enabled set, the first three rows use a layout with a circular avatar and a rank
 * badge, and later rows use a guard-marked avatar view. setContributors replaces the data and
 * appendContributors adds a page. Rows get no click handling in this adapter.
 */
package com.lordalio.module.reward.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.reward.RewardContributor;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountGuardView;
import com.lordalio.module.user.account.view.AccountNameView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RewardContributorAdapter extends BaseAdapter {

	private Context context;
	private List<RewardContributor> contributors;
	/**
	 * Off by default and read for each row in getItemViewType. Setting it does not refresh the
	 * list, so it applies on the next getView pass.
	 */
	private boolean top3Enabled;
	
	public RewardContributorAdapter(Context context) {
		super();
		String[] color3 = {"#FF4326", "#00CA8C", "#00BBFC"};
		this.context = context;
		LayoutInflater.from(context);
	}

	public void setTop3Enabled(boolean top3Enabled) {
		this.top3Enabled = top3Enabled;
	}	

	/**
	 * Replaces the whole list, and c must be non-null because it is passed to addAll.
	 */
	public void setContributors(Collection<RewardContributor> c) {
		if(contributors == null) {
			contributors = new ArrayList<RewardContributor>();
		} else {
			contributors.clear();
		}
		contributors.addAll(c);
		notifyDataSetChanged();
	}
	
	/**
	 * 动态加载更多reward记录
	 * @param c
	 */
	public void appendContributors(Collection<RewardContributor> c) {
		// Creates the list on first use, so appending before any set call simply starts the list.
		if(contributors == null) {
			contributors = new ArrayList<RewardContributor>();
		}
		contributors.addAll(c);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return contributors == null ? 0 : contributors.size();
	}

	@Override
	public Object getItem(int position) {
		return contributors == null ? null : contributors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One type from BaseAdapter plus one: type 0 for ordinary rows and type 1 for the top
		// three.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, with the flag on, position 2 is type 1 and position 3 is type 0; with it
		// off, every row is type 0.
		if (top3Enabled && position < 3) {
			return 1;
		}
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    final RewardContributorViewHolder holder;
	    // Views are recycled per type, so a reused convertView here comes with a holder from the
	    // same branch. Each branch fills only the avatar fields that its layout has.
	    if (getItemViewType(position) == 1) {
	    	if (convertView == null) {
		    	holder = new RewardContributorViewHolder();
		        convertView = LayoutInflater.from(context).inflate(R.layout.item_todays_guard_top3, parent, false);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.item_author_img);
				holder.rankBadgeView = (ImageView) convertView.findViewById(R.id.item_author_bg);
				holder.nameView = (AccountNameView) convertView.findViewById(R.id.tv_user_name);
				holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);
				holder.dividerLine = convertView.findViewById(R.id.view_divide_line);
		        convertView.setTag(holder);
		    } else {
		        holder = (RewardContributorViewHolder) convertView.getTag();
		    }
			// Chooses the first, second or third place badge from the row's position.
			switch (position) {
			case 0:
				holder.rankBadgeView.setImageResource(R.drawable.icon_guard_top1);
				break;
			case 1:
				holder.rankBadgeView.setImageResource(R.drawable.icon_guard_top2);
				break;
			case 2:
				holder.rankBadgeView.setImageResource(R.drawable.icon_guard_top3);
				break;
			default:
				break;
			}
	    } else {
		    if (convertView == null) {
		    	holder = new RewardContributorViewHolder();
		        convertView = LayoutInflater.from(context).inflate(R.layout.item_todays_guard_others, parent, false);
				holder.guardView = (AccountGuardView) convertView.findViewById(R.id.item_author_img);
				holder.nameView = (AccountNameView) convertView.findViewById(R.id.tv_user_name);
				holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);
				holder.dividerLine = convertView.findViewById(R.id.view_divide_line);
		        convertView.setTag(holder);
		    } else {
		        holder = (RewardContributorViewHolder) convertView.getTag();
		    }
	    }

	    RewardContributor rc = contributors.get(position);
	    TagUser user = rc.getUserInfo();
	    holder.nameView.setUser(user);
	    if (getItemViewType(position) == 1) {
			ImageLoadUtil.displayCircleImage(holder.avatarView, user.getAvatar(), R.drawable.guest);
	    } else {
			holder.guardView.bindUser(user,rc.isUserGuardFlag());
	    }
		// The coin total goes through StringUtil.formatNumberByGroup with a group size of 3 and is
		// wrapped in a red font tag, which Html.fromHtml renders.
		holder.descriptionView.setText(Html.fromHtml("打赏了 <font color='red'>" + 
				StringUtil.formatNumberByGroup(rc.getCoins(), 3) + "</font> 金币的礼物"));	
    	// Only the last row hides its divider. Every other row shows it again explicitly, in case
    	// the view was recycled from a last row.
    	if (position >= contributors.size() - 1) {
    		holder.dividerLine.setVisibility(View.INVISIBLE);
    	} else {
    		holder.dividerLine.setVisibility(View.VISIBLE);
    	}
	    return convertView;
	}
	
		
	class RewardContributorViewHolder {
		ImageView avatarView;
		private ImageView rankBadgeView;
		AccountGuardView guardView;
		AccountNameView nameView;
		TextView descriptionView;
		/**
		 * 分隔线
		 */
		View dividerLine;
	}
}
