/*
 * Carries a user's income snapshot: coin balance, a total, bank-card and withdrawal flags, two
 * policy version numbers, a plain action, withdrawal conditions, carousels and a jump target type.
 * Fields are only stored and returned; no method compares them or derives anything from them.
 */
package com.lordalio.content.bean.incom;

import com.lordalio.content.bean.Carousel;

import java.util.List;

/**
 * 用户收入信息
 */
public class UserIncome {
	 /**金币数目*/
	private int balance;

	/**用户当前是否绑定银行卡*/
	private boolean hasBankcard;
	/**
	 * Kept separately from balance, and nothing here relates the two, so callers cannot assume
	 * total equals or exceeds balance.
	 */
	private int total;
	/**
	 * The agreed and current policy versions are independent ints, and this class never compares
	 * them.
	 */
	private int agreedPolicyVersion;
	private int currentPolicyVersion;
	private PlainAction plainAction;
	/**用户当前账户是否有提现额度*/
	private boolean withdrawable;
	/**
	 * The field, getter and setter all use the spelling withdrawAcion, so the bean property name
	 * is withdrawAcion; renaming only one of them breaks the pairing.
	 */
	private List<WithdrawCondition> withdrawAcion;
	private List<Carousel> carousels;
	/**获取金币和提现页面跳转目标*/
	private int actionType;
	public int getActionType() {
		return actionType;
	}
	public int getAgreedPolicyVersion() {
		return agreedPolicyVersion;
	}
	public int getBalance() {
		return balance;
	}
	public List<Carousel> getCarousels() {
		return carousels;
	}
	public int getCurrentPolicyVersion() {
		return currentPolicyVersion;
	}
	public PlainAction getPlainAction() {
		return plainAction;
	}
	public int getTotal() {
		return total;
	}
	public List<WithdrawCondition> getWithdrawAcion() {
		return withdrawAcion;
	}
	/**
	 * Because the getter is named isHasBankcard, bean tools see the property as hasBankcard,
	 * matching the field.
	 */
	public boolean isHasBankcard() {
		return hasBankcard;
	}
	public boolean isWithdrawable() {
		return withdrawable;
	}
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	public void setAgreedPolicyVersion(int agreedPolicyVersion) {
		this.agreedPolicyVersion = agreedPolicyVersion;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	public void setCarousels(List<Carousel> carousels) {
		this.carousels = carousels;
	}
	public void setCurrentPolicyVersion(int currentPolicyVersion) {
		this.currentPolicyVersion = currentPolicyVersion;
	}
	public void setHasBankcard(boolean hasBankcard) {
		this.hasBankcard = hasBankcard;
	}
	public void setPlainAction(PlainAction plainAction) {
		this.plainAction = plainAction;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setWithdrawAcion(List<WithdrawCondition> withdrawAcion) {
		this.withdrawAcion = withdrawAcion;
	}
	public void setWithdrawable(boolean withdrawable) {
		this.withdrawable = withdrawable;
	}
	
	
}
