/*
 * Binds each trade record's title, amount, status message and creation time into
 * item_vip_trade_detail. setData replaces the rows and appendData adds another page.
 */
package com.lordalio.module.user.vip.adapter;

import android.content.Context;

import com.col.shenqi.R;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.vip.VipTradeDetail;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;

import java.util.List;

/**
 * 会员交易明细：标题、金额（元）、状态、时间
 */
public class VipTradeDetailAdapter extends BaseListAdapter<VipTradeDetail> {

	public VipTradeDetailAdapter(Context context) {
		super(context, null, R.layout.item_vip_trade_detail);
	}

	@Override
	public void convert(ViewHolder holder, VipTradeDetail item) {
		holder.setText(R.id.tv_vip_trade_title, item.getTitle());
		// Amount is in cents: 2500 becomes 25.0 before formatting with two fraction digits.
		holder.setText(R.id.tv_vip_trade_amount, StringUtil.formatNumberFractionDigits(item.getAmount() / 100d, 2) + "元");
		holder.setText(R.id.tv_vip_trade_status, item.getStatus_msg());
		// create_time_value is passed unchanged to DateFormatUtil.formatUpdateTime.
		holder.setText(R.id.tv_vip_trade_time, DateFormatUtil.formatUpdateTime(item.getCreate_time_value()));
	}

	@Override
	public void updateData(List<VipTradeDetail> datas) {
		mDatas.clear();
		addData(datas);
	}

	public void setData(List<VipTradeDetail> datas) {
		updateData(datas);
	}

	public void appendData(List<VipTradeDetail> datas) {
		addData(datas);
	}
}
