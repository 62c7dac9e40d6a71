/*
 * Holds the details of one withdrawal: serial number, type, amount, target bank card, the list of
 * progress steps, a note, and a flag telling whether the income items may be shown.
 */
package com.lordalio.content.bean.withdraw;

import java.util.List;

/**
 *@说明：提现详情实体
 */
public class WithdrawTradeDetail {

    //流水号
    private String serialNumber;
	
	//类型
	private String type;
	
	//金额
	private int amount;
	
	//银行卡
	private BankcardTag bankcard;
	/**
	 * 进度
	 */
	private List<WithdrawProcess> processes;
	
	//备注
	private String note;
	/**
	 * 是否显示收益明细
	 */
	private boolean itemsViewable;
	
	

	public int getAmount() {
		return amount;
	}


	public BankcardTag getBankcard() {
		return bankcard;
	}


	public String getNote() {
		return note;
	}


	/**
	 * Returns the stored list itself, not a copy; it stays null until setProcesses is called.
	 */
	public List<WithdrawProcess> getProcesses() {
		return processes;
	}

	

	
	public String getSerialNumber() {
		return serialNumber;
	}

	public String getType() {
		return type;
	}


	/**
	 * Stays false until setItemsViewable is called.
	 */
	public boolean isItemsViewable() {
		return itemsViewable;
	}


	public void setAmount(int amount) {
		this.amount = amount;
	}


	public void setBankcard(BankcardTag bankcard) {
		this.bankcard = bankcard;
	}


	public void setItemsViewable(boolean itemsViewable) {
		this.itemsViewable = itemsViewable;
	}


	public void setNote(String note) {
		this.note = note;
	}


	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setProcesses(List<WithdrawProcess> processes) {
		this.processes = processes;
	}


	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}


	public void setType(String type) {
		this.type = type;
	}



	
	
}
