/*
 * Binds growth rule rows into item_grow_rule. setData replaces the list and appendData adds to it,
 * both through the base adapter's data list.
 */
package com.lordalio.module.user.vip.adapter;

import android.content.Context;

import com.col.shenqi.R;
import com.lordalio.content.bean.vip.VipGrowRuleItem;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;

import java.util.List;

/**
 * 会员成长值明细：显示的成长值为实际值的十分之一
 */
public class VipGrowAdapter extends BaseListAdapter<VipGrowRuleItem> {

	public VipGrowAdapter(Context context) {
		super(context, null, R.layout.item_grow_rule);
	}

	@Override
	public void convert(ViewHolder holder, VipGrowRuleItem item) {
		// Integer division truncates toward zero: 25 shows "+2", 5 shows "0", and -15 shows "-1".
		// Only positive results get a plus sign.
		int value = item.getGrowth() / 10;
		holder.setText(R.id.tv_grow_rule_desc, item.getTitle());
		holder.setText(R.id.tv_grow_rule_value, value > 0 ? "+" + value : String.valueOf(value));
		holder.setText(R.id.tv_grow_rule_subhead, item.getSubhead());
	}

	@Override
	public void updateData(List<VipGrowRuleItem> datas) {
		mDatas.clear();
		addData(datas);
	}

	public void setData(List<VipGrowRuleItem> datas) {
		updateData(datas);
	}

	public void appendData(List<VipGrowRuleItem> datas) {
		addData(datas);
	}
}
