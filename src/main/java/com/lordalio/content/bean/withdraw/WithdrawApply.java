/*
 * A withdrawal application as the client receives it: an application number, amount text, the
 * cardholder, the card, and the result of the name check. Its fields are only read through
 * getters.
 */
package com.lordalio.content.bean.withdraw;

/**
 * 提现申请：持卡人、银行卡、金额说明与昵称/作品名检查结果
 */
public class WithdrawApply {
	private String applySn;
	private String amountDescription;
	private BankcardOwnerBasic bankcardOwnerBasic;
	private BankcardBasic bankcard;
	private WithdrawApplyRectify withdrawApplyRectify;

	public String getApplySn() {
		return applySn;
	}

	public String getAmountDescription() {
		return amountDescription;
	}

	public BankcardOwnerBasic getBankcardOwnerBasic() {
		return bankcardOwnerBasic;
	}

	public BankcardBasic getBankcard() {
		return bankcard;
	}

	public WithdrawApplyRectify getWithdrawApplyRectify() {
		return withdrawApplyRectify;
	}
}
