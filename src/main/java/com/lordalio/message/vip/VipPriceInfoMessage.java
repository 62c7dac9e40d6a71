/*
 * Wraps the selected nested product bean, set in the constructor and returned unchanged by
 * getData.
 */
package com.lordalio.message.vip;

import com.lordalio.content.bean.vip.VipProduct;

/**
 * 选中了某个会员商品
 */
public class VipPriceInfoMessage {
	private VipProduct.DataBean.VipProductsBean data;

	public VipPriceInfoMessage(VipProduct.DataBean.VipProductsBean data) {
		this.data = data;
	}

	public VipProduct.DataBean.VipProductsBean getData() {
		return data;
	}
}
