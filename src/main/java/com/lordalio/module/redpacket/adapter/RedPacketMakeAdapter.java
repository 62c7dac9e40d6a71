/*
 * Adapter for records of red packets put into a book. Each row shows the contributor's round
 * avatar and name, the coins and packet count added, an optional title and the creation time. Rows
 * arrive through replace or append, which build the list on first use and notify the list view.
 * getView reuses rows through a holder kept in the view tag.
 */
package com.lordalio.module.redpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.book.RedPacketMakeItem;
import com.lordalio.module.user.account.view.AccountNameView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 包红包 明细Adapter
 *
 */
public class RedPacketMakeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Null until the first append or replace. While it is null, getCount returns 0.
	 */
	private List<RedPacketMakeItem> items;

	public RedPacketMakeAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
	}
	
	
	public void append(Collection<RedPacketMakeItem> newCollection){
		if(items==null){
			items = new ArrayList<RedPacketMakeItem>();
		}
		items.addAll(newCollection);
		notifyDataSetChanged();
	}
	
	public void replace(Collection<RedPacketMakeItem> newCollection){
		if(items==null){
			items = new ArrayList<RedPacketMakeItem>();
		}else{
			items.clear();
		}
		items.addAll(newCollection);
		notifyDataSetChanged();
	}

	/*
	 * 总的条数
	 */
	@Override
	public int getCount() {
		return items == null? 0 : items.size();
	}

	/*
	 * 根据索引返回项目
	 */
	@Override
	public Object getItem(int pos) {
		return items==null? null : items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/*
	 * 每一项
	 */
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		MakeViewHolder holder;
		if(convertView==null){
			holder = new MakeViewHolder();
			convertView = inflater.inflate(R.layout.item_red_packet_make, null);
			holder.avatarImage = (ImageView)convertView.findViewById(R.id.civ_item_user_img);
			holder.userNameView = (AccountNameView)convertView.findViewById(R.id.tv_item_user_name);
			holder.coinsText = (TextView)convertView.findViewById(R.id.tv_item_coins);
			holder.descText = (TextView)convertView.findViewById(R.id.tv_item_desc);
			holder.timeText = (TextView)convertView.findViewById(R.id.tv_item_time);
			holder.dividerView = convertView.findViewById(R.id.v_item_divider);
			convertView.setTag(holder);
		}else{
			holder = (MakeViewHolder) convertView.getTag();
		}
		// The last row hides its divider. Both states are set because rows are recycled.
		if(pos == getCount()-1){
			holder.dividerView.setVisibility(View.INVISIBLE);
		}else{
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		RedPacketMakeItem item = items.get(pos);
		// An empty avatar still goes through displayCircleImage, passing an empty URL with the
		// guest drawable as the fallback image.
		if(!StringUtil.isEmpty(item.getContributor_tag().getAvatar())){
			ImageLoadUtil.displayCircleImage(holder.avatarImage, item.getContributor_tag().getAvatar(), R.drawable.guest);
		}else{
			ImageLoadUtil.displayCircleImage(holder.avatarImage, "", R.drawable.guest);
		}
		holder.userNameView.setUser(item.getContributor_tag());
		
		// Coins and packet counts are concatenated as given, with no grouping or abbreviation,
		// unlike the book adapter's remaining totals.
		holder.coinsText.setText("(包入" + item.getCoins() + "金币／"+item.getCoins_pks() + "个红包)");
		// A null title writes empty text, so a recycled row does not keep an earlier title.
		if(item.getTitle()!=null){
			holder.descText.setText(item.getTitle());
		}else{
			holder.descText.setText("");
		}
		
		holder.timeText.setText(DateFormatUtil.formatStoryNewbookUpdateTime(item.getCreate_time_value()));
		return convertView;
	}

	class MakeViewHolder{
		ImageView avatarImage;
		AccountNameView userNameView;
		TextView coinsText;
		TextView descText;
		TextView timeText;
		View dividerView;
	}
}
