/*
 * Adapter for the red packet open records that RedPacketOpenRecordsActivity displays. Each row
 * shows the item's description and its formatted receive time. The activity calls replace for a
 * first page and append for later pages; each creates the list if needed and notifies the list
 * view.
 */
package com.lordalio.module.redpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.book.RedPacketConsumeItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 获取红包 费用Adapter
 *
 */
public class RedPacketConsumeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Null until the first append or replace. While it is null, getCount returns 0.
	 */
	private List<RedPacketConsumeItem> items;
	
	public RedPacketConsumeAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
	}
	
	public void append(Collection<RedPacketConsumeItem> newCollection){
		if(items==null){
			items = new ArrayList<RedPacketConsumeItem>();
		}
		items.addAll(newCollection);
		notifyDataSetChanged();
	}
	
	public void replace(Collection<RedPacketConsumeItem> newCollection){
		if(items==null){
			items = new ArrayList<RedPacketConsumeItem>();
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
		ConsumeViewHolder holder;
		if(convertView==null){
			holder = new ConsumeViewHolder();
			convertView = inflater.inflate(R.layout.item_red_packet_consume, null);
			holder.userNameText = (TextView)convertView.findViewById(R.id.tv_user_name);
			TextView userIdView = (TextView)convertView.findViewById(R.id.tv_coins_detail);
			holder.coinsText = (TextView)convertView.findViewById(R.id.tv_time);
			holder.dividerView = convertView.findViewById(R.id.v_item_divider);
			convertView.setTag(holder);
		}else{
			holder = (ConsumeViewHolder) convertView.getTag();
		}
		
		// Hides the divider under the last row only. Both states are set because a recycled view
		// may have been the last row before.
		if(pos == getCount()-1){
			holder.dividerView.setVisibility(View.INVISIBLE);
		}else{
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		
		RedPacketConsumeItem item = items.get(pos);
		holder.userNameText.setText(item.getDesc()); 
		// The holder field named coinsText is bound to R.id.tv_time and receives the receive time
		// here.
		holder.coinsText.setText(DateFormatUtil.formatStoryNewbookUpdateTime(item.getReceive_time_value()));
		return convertView;
	}
	
	class ConsumeViewHolder{
		TextView userNameText;
		TextView coinsText;
		View dividerView;
	}

}
