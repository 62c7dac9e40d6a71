/*
 * The total withdrawal amount with its income entries as one page of a paginated list; both are
 * set only in the constructor.
 */
package com.lordalio.content.bean.withdraw;

import com.lordalio.content.bean.Pagination;

/**
 * 提现金额明细：总额与收益条目
 */
public class WithdrawDetail {
	private int amount;
	private Pagination<WithdrawDetailItem> items;

	public WithdrawDetail(int amount, Pagination<WithdrawDetailItem> items) {
		this.amount = amount;
		this.items = items;
	}

	public int getAmount() {
		return amount;
	}

	public Pagination<WithdrawDetailItem> getItems() {
		return items;
	}
}
