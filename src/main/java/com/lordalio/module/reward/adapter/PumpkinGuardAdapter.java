/*
 * Lists pumpkin contributors in rank order, showing each one's name and a line with the number of
 * pumpkins they gave. When top3Enabled is set, the first three rows use a separate layout with a
 * circular avatar and a rank badge, while later rows use a guard-marked avatar view. Data arrives
 * through setContributors, which replaces the list, or appendContributors, which adds a page. Each
 * row click opens the contributor's friend home page and is reported to SensorsData.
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
import com.col.shenqi.R;
import com.lordalio.ad.NumberFormatUtil;
import com.lordalio.content.bean.ppkin.PumpkinContributor;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountGuardView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PumpkinGuardAdapter extends BaseAdapter {

	private Context context;
	private List<PumpkinContributor> contributors;
	/**
	 * Off by default and read for each row by getItemViewType. Setting it does not refresh the
	 * list, so the change shows on the next getView pass.
	 */
	private boolean top3Enabled;
	
	public PumpkinGuardAdapter(Context context) {
		super();
		String[] color3 = {"#FF4326", "#00CA8C", "#00BBFC"};
		this.context = context;
		LayoutInflater.from(context);
	}

	public void setContributors(Collection<PumpkinContributor> c) {
		if(contributors == null) {
			contributors = new ArrayList<PumpkinContributor>();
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
	public void appendContributors(Collection<PumpkinContributor> c) {
		if(contributors == null) {
			contributors = new ArrayList<PumpkinContributor>();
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
		// BaseAdapter reports one view type, so this yields two: type 0 for ordinary rows and type
		// 1 for top-three rows.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, with top3Enabled set, positions 0, 1 and 2 return 1 and position 3 onward
		// returns 0; with it off, every position returns 0.
		if(top3Enabled && position < 3)
			return 1;
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    final PumpkinGuardViewHolder holder;
	    // The list recycles views per type, so a convertView here carries the holder built by the
	    // same branch. Top-three holders leave guardView null, and ordinary holders leave
	    // avatarView and rankBadgeView null.
	    if (getItemViewType(position) == 1) {
	    	if (convertView == null) {
		    	holder = new PumpkinGuardViewHolder();
		        convertView = LayoutInflater.from(context).inflate(R.layout.item_todays_guard_top3, parent, false);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.item_author_img);
				holder.rankBadgeView = (ImageView) convertView.findViewById(R.id.item_author_bg);
				holder.nameView = (AccountNameView) convertView.findViewById(R.id.tv_user_name);
				holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);
				holder.dividerLine = convertView.findViewById(R.id.view_divide_line);
		        convertView.setTag(holder);
		    } else {
		        holder = (PumpkinGuardViewHolder) convertView.getTag();
		    }
			// Positions 0 to 2 map to the first, second and third badge. Type 1 only occurs below
			// position 3, so the default case is not reached.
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
		    	holder = new PumpkinGuardViewHolder();
		        convertView = LayoutInflater.from(context).inflate(R.layout.item_todays_guard_others, parent, false);
				holder.guardView = (AccountGuardView) convertView.findViewById(R.id.item_author_img);
				holder.nameView = (AccountNameView) convertView.findViewById(R.id.tv_user_name);
				holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);
				holder.dividerLine = convertView.findViewById(R.id.view_divide_line);
		        convertView.setTag(holder);
		    } else {
		        holder = (PumpkinGuardViewHolder) convertView.getTag();
		    }
	    }
	    final PumpkinContributor pc = contributors.get(position);
	    final TagUser user = pc.getUserInfo();
	    holder.nameView.setUser(user);
	    // Picks the avatar view that exists in this row's layout, matching the holder fields set
	    // above.
	    if (getItemViewType(position) == 1) {
			ImageLoadUtil.displayCircleImage(holder.avatarView, user.getAvatar(), R.drawable.guest);
	    } else {
			holder.guardView.bindUser(user,pc.isUserGuardFlag());
	    }
		holder.descriptionView.setText(Html.fromHtml("打赏了 <font color='red'>" + NumberFormatUtil.format(pc.getCount()) + "</font> 个南瓜"));	
    	// Hides the divider under the last contributor and shows it on every other row, which
    	// resets recycled views.
    	if (position >= contributors.size() - 1) {
    		holder.dividerLine.setVisibility(View.INVISIBLE);
    	} else {
    		holder.dividerLine.setVisibility(View.VISIBLE);
    	}
		// Assigned on every bind, so the final user captured by this listener is the one in the
		// current row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				//浏览用户空间
				FriendHomeActivity.actionStart(context, String.valueOf(user.getId()));	
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}	
		});
	    return convertView;
	}
	
	public void setTop3Enabled(boolean top3Enabled) {
		this.top3Enabled = top3Enabled;
	}

	class PumpkinGuardViewHolder {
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
