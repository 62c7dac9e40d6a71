/*
 * Writer VIP page data: the writer and super writer VIP records, a list of growth values, growth
 * rules split into increase and decrease, the privilege list, two page URLs and a customer service
 * field. The nested wrappers follow the JSON nesting, so the privileges sit one level below
 * vip_writer_privileges. All fields are read through getters.
 */
package com.lordalio.content.bean.vip;

import com.lordalio.content.bean.user.VipInfoTag;

import java.util.List;

/**
 * 作家会员信息：会员状态、成长值区间、成长规则与特权
 */
public class WriterVipInfo {
	private VipInfoTag vip_writer_info;
	private VipInfoTag svip_writer_info;
	/**
	 * Growth values as a plain integer list, in the order of the JSON array.
	 */
	private List<Integer> vip_writer_grow;
	private VipWriterGrowItems vip_writer_grow_items;
	private VipWriterPrivileges vip_writer_privileges;
	private String writer_privileges_url;
	private String writer_levels_url;
	private String customer_srv;

	public VipInfoTag getVip_writer_info() {
		return vip_writer_info;
	}

	public VipInfoTag getSVip_writer_info() {
		return svip_writer_info;
	}

	public List<Integer> getVip_writer_grow() {
		return vip_writer_grow;
	}

	public VipWriterGrowItems getVip_writer_grow_items() {
		return vip_writer_grow_items;
	}

	public VipWriterPrivileges getVip_writer_privileges() {
		return vip_writer_privileges;
	}

	public String getWriter_privileges_url() {
		return writer_privileges_url;
	}

	public String getWriter_levels_url() {
		return writer_levels_url;
	}

	public String getCustomer_srv() {
		return customer_srv;
	}

	/**
	 * Separates the rules that raise growth from those that lower it; both lists use
	 * VipGrowRuleItem.
	 */
	public static class VipWriterGrowItems {
		private List<VipGrowRuleItem> increase;
		private List<VipGrowRuleItem> decrease;

		public List<VipGrowRuleItem> getIncrease() {
			return increase;
		}

		public List<VipGrowRuleItem> getDecrease() {
			return decrease;
		}
	}

	public static class VipWriterPrivileges {
		private List<VipPrivilegeItem> privileges;

		public List<VipPrivilegeItem> getPrivileges() {
			return privileges;
		}
	}
}
