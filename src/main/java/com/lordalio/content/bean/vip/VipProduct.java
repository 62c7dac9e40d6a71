/*
 * VIP product list, with normal and super VIP products kept in two separate lists under data.
 */
package com.lordalio.content.bean.vip;

import java.io.Serializable;
import java.util.List;

/**
 * 会员商品列表：普通会员与超级会员
 */
public class VipProduct {
	public DataBean data;

	public static class DataBean {
		public List<VipProductsBean> vip_products;
		public List<VipProductsBean> svip_products;

		/**
		 * Only the product bean is Serializable; the wrappers around it are not.
		 */
		public static class VipProductsBean implements Serializable {
			private static final long serialVersionUID = 1L;
			public String id;
			public String name;
			/** 价格，单位分 */
			public int price;
			public String description;
			/** 可用的支付渠道 */
			public List<Integer> channel_info;
		}
	}
}
