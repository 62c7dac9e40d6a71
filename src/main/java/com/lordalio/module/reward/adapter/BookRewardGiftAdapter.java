/*
 * Lists reward-gift sections, one row per BookRewardGift, each row showing a title, a coin total
 * and a nested grid of that section's gifts. setGifts copies the sections and builds one
 * RewardGiftAdapter per section up front, which keeps giftAdapters index-aligned with giftsList.
 * getView then hands the adapter at the row's position to that row's grid. Item clicks in every
 * nested grid go to the hosting activity.
 */
package com.lordalio.module.reward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.bean.reward.BookRewardGift;
import com.lordalio.module.reward.BookRewardReceivedGiftsActivity;
import com.lordalio.widget.WrapContentGridView;

import java.util.ArrayList;

public class BookRewardGiftAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<BookRewardGift> giftsList;
	/**
	 * One inner grid adapter per section, in the same order and of the same size as giftsList once
	 * setGifts has run; the whole list is rebuilt on every setGifts call.
	 */
	private ArrayList<RewardGiftAdapter> giftAdapters;
	
	public BookRewardGiftAdapter(Context context) {
		this.context = context;
		LayoutInflater.from(context);
		giftAdapters = new ArrayList<RewardGiftAdapter>();
	}
	
	/**
	 * Replaces all sections, and gifts must be non-null because it is passed to addAll. Each inner
	 * adapter lists the section's obtained gifts first, with its summonable gifts appended after
	 * them.
	 */
	public void setGifts(ArrayList<BookRewardGift> gifts) {
		if(giftsList == null) {
			giftsList = new ArrayList<BookRewardGift>();
		} else {
			giftsList.clear();
		}
		giftsList.addAll(gifts);
		
		giftAdapters.clear();
		for (int i = 0; i < giftsList.size(); i++) {
			BookRewardGift brg = giftsList.get(i);
			RewardGiftAdapter giftAdapter = new RewardGiftAdapter(context);
			giftAdapter.setGifts(brg.getObtainedGiftsList());
			giftAdapter.appendGifts(brg.getSummonableGiftsList());
			giftAdapters.add(giftAdapter);
		}
		notifyDataSetChanged();
		
	}
	
	
	@Override
	public int getCount() {
		return giftsList == null ? 0 : giftsList.size();
	}

	@Override
	public Object getItem(int position) {
		return giftsList == null ? null : giftsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    final BookRewardGiftViewHolder holder;
	    if (convertView == null) {
	    	holder = new BookRewardGiftViewHolder();
	        convertView = LayoutInflater.from(context).inflate(R.layout.cell_book_reward_gifts, parent, false);
	        holder.titleView = (TextView) convertView.findViewById(R.id.tv_book_reward_received_gift_title);
	        holder.coinsView = (TextView) convertView.findViewById(R.id.tv_book_reward_received_gift_coins);
	        holder.giftGrid = (WrapContentGridView)convertView.findViewById(R.id.grid_book_reward_gifts);
	        // The context must be a BookRewardReceivedGiftsActivity, which becomes the item-click
	        // listener of the inner grid; this is wired once per inflated row, not on every bind.
	        BookRewardReceivedGiftsActivity brActivity = (BookRewardReceivedGiftsActivity) context;
	        holder.giftGrid.setOnItemClickListener(brActivity);
	        convertView.setTag(holder);
	    } else {
	        holder = (BookRewardGiftViewHolder) convertView.getTag();
	    }
	    
		// Recycled rows are pointed at the inner adapter for their current position, so a reused
		// grid does not keep showing another section's gifts.
		if (giftAdapters.size() > 0) {
			RewardGiftAdapter giftAdapter = giftAdapters.get(position);
			holder.giftGrid.setAdapter(giftAdapter);
		}
		
		BookRewardGift brg = giftsList.get(position);
        holder.titleView.setText(brg.getShowCategoryStr());
        holder.coinsView.setText(brg.getCoins()+"金币");
	    return convertView;
	}
	
	class BookRewardGiftViewHolder {
		TextView titleView;
		TextView coinsView;
		WrapContentGridView giftGrid;
	}

}
