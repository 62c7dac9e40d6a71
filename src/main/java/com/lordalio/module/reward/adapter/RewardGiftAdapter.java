/*
 * Supplies gift cells for a grid, each showing the gift's icon, name, count and coin price. Gifts
 * not yet obtained show an offline icon and question marks in place of the name, and random gifts
 * get an extra box icon. setGifts replaces the list and appendGifts adds to it.
 */
package com.lordalio.module.reward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.reward.RewardGift;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RewardGiftAdapter extends BaseAdapter {

	/**
	 * Null until the first set or append call; getCount reports 0 in that state.
	 */
	private List<RewardGift> gifts;
	private LayoutInflater inflater;
	
	public RewardGiftAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 加载更多
	 * @param c
	 */
	public void appendGifts(Collection<RewardGift> c) {
		if(gifts == null) {
			gifts = new ArrayList<RewardGift>();
		}
		gifts.addAll(c);
		notifyDataSetChanged();
	}

	/**
	 * 设置全部
	 * @param c
	 */
	public void setGifts(Collection<RewardGift> c) {
		if(gifts == null) {
			gifts = new ArrayList<RewardGift>();
		} else {
			gifts.clear();
		}
		gifts.addAll(c);
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return gifts == null ? 0 : gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts == null ? null : gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RewardGiftViewHolder viewHolder;
		// Child views are looked up once per inflated cell and kept in the holder stored as the
		// view's tag.
		if(convertView == null) {
			viewHolder = new RewardGiftViewHolder();
			convertView = inflater.inflate(R.layout.item_grid_book_reward_gift, null);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_reward_gift_icon);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_reward_gift_name);
			viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_reward_gift_count);
			viewHolder.coinsView = (TextView) convertView.findViewById(R.id.tv_reward_gift_coins);
			viewHolder.boxIconView = (ImageView) convertView.findViewById(R.id.iv_reward_gift_box_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RewardGiftViewHolder) convertView.getTag();
		}
		
		RewardGift gift = gifts.get(position);
		// Obtained gifts show the real icon and name. Others show the offline icon and a
		// question-mark placeholder, with the default gift drawable passed to the image loader in
		// both cases.
		if (gift.getObtained()) {
			ImageLoadUtil.displayImage(viewHolder.iconView, gift.getGiftInfo().getIconUrl(), R.drawable.icon_gift_default);
			viewHolder.nameView.setText(gift.getGiftInfo().getName());
		} else {
			ImageLoadUtil.displayImage(viewHolder.iconView, gift.getGiftInfo().getOfflineIconUrl(), R.drawable.icon_gift_default);
			viewHolder.nameView.setText("？？？？");
		}
		// Both branches set the box icon's visibility, so a recycled cell never keeps the previous
		// gift's box. INVISIBLE keeps the icon's space in the layout.
		if (gift.getRandomGift()) {
			viewHolder.boxIconView.setVisibility(View.VISIBLE);
			ImageLoadUtil.displayImage(viewHolder.boxIconView, gift.getRandomGiftIconUrl(), R.drawable.icon_gift_box1);
		} else {
			viewHolder.boxIconView.setVisibility(View.INVISIBLE);
		}
		// The count is prefixed with x and formatted with a group size of 3. The coin label shows
		// the gift's unit price from its info, not count times price.
		viewHolder.countView.setText("x" + StringUtil.formatNumberByGroup(gift.getCount(),3));
		viewHolder.coinsView.setText(gift.getGiftInfo().getCoins()+"金币");
		return convertView;
	}
	
	class RewardGiftViewHolder {
		ImageView iconView;
		/**
		 * 盲盒图标
		 */
		ImageView boxIconView;
		TextView nameView;
		TextView countView;
		TextView coinsView;
	}

}
