/*
 * Lists VIP products and highlights the one at the selected position, marking that row with both
 * the selected state and a different background. setData resets the selection to the first item,
 * and setSelectedPosition redraws every row so the old highlight clears.
 */
package com.lordalio.module.user.vip.adapter;

import android.content.Context;

import com.col.shenqi.R;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.vip.VipProduct;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;

import java.util.List;

/**
 * 会员商品列表，选中项高亮；默认选中第一项
 */
public class VipProductAdapter extends BaseListAdapter<VipProduct.DataBean.VipProductsBean> {
	private int selectedPosition = 0;

	public VipProductAdapter(Context context) {
		super(context, null, R.layout.item_vip_product);
	}

	@Override
	public VipProduct.DataBean.VipProductsBean getItem(int position) {
		// Out-of-range positions such as -1 return null instead of throwing.
		return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
	}

	@Override
	public void convert(ViewHolder holder, VipProduct.DataBean.VipProductsBean item) {
		holder.setText(R.id.tv_vip_product_name, item.name);
		// Price is in cents: 1990 becomes 19.9 before two-digit formatting.
		holder.setText(R.id.tv_vip_product_price, StringUtil.formatNumberFractionDigits(item.price / 100d, 2) + "元");
		holder.setText(R.id.tv_vip_product_desc, item.description);
		holder.getConvertView().setSelected(holder.getPosition() == selectedPosition);
		holder.getConvertView().setBackgroundResource(holder.getPosition() == selectedPosition
				? R.drawable.selector_red_5dp_radius : R.drawable.shortmsgcode_circle_corner);
	}

	@Override
	public void updateData(List<VipProduct.DataBean.VipProductsBean> datas) {
		mDatas.clear();
		addData(datas);
	}

	public void setData(List<VipProduct.DataBean.VipProductsBean> datas) {
		// Reset before replacing, so a new list starts with its first item selected.
		selectedPosition = 0;
		updateData(datas);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}
}
