/*
 * Holds one row of a withdrawal detail list: either a group header or an income entry with a type,
 * a description, an amount and a creation time.
 */
package com.lordalio.content.bean.withdraw;

/**
 *提现明细条目实体
 */
public class WithdrawDetailItem{	
	
	//组头
	public static final int TYPE_TITLE=-1;  	
	//打赏
	public static final int TYPE_REWARD=2; 
	//订阅
	public static final int TYPE_SUBSCRIBE=4;   	
	//守护
	public static final int TYPE_GUARD=3;  
	//稿费
	public static final int TYPE_REMUNERATION = 1; 
	
	//收益类型
	private int itemType;  
	
	//收益描述
	private String description;
	
	//金额
	private int amount;  
	
	//时间
	private long createTimeValue;   

	public WithdrawDetailItem() {
		super();
	}

	/**
	 * Builds a row with only a type and a description, leaving amount and createTimeValue at zero,
	 * as a TYPE_TITLE header row needs nothing more.
	 */
	public WithdrawDetailItem(int itemType, String description) {
		super();
		this.itemType = itemType;
		this.description = description;
	}
	
	public int getAmount() {
		return amount;
	}

	public long getCreateTimeValue() {
		return createTimeValue;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Compared against the TYPE_ constants, which are not numbered in declaration order:
	 * remuneration 1, reward 2, guard 3, subscribe 4, header -1.
	 */
	public int getItemType() {
		return itemType;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setCreateTimeValue(long createTimeValue) {
		this.createTimeValue = createTimeValue;
	}

	public void setDescription(String description) {
		this.description = description;
	}


	public void setItemType(int itemType) {
		this.itemType = itemType;
	}	
	
	
}
