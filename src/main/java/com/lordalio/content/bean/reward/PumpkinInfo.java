/*
 * Implements PropsImpl, so it can sit in the same reward-panel list as Gift entries.
 */
package com.lordalio.content.bean.reward;

/**
 * 用户的南瓜：今日赠送的个数、库存，以及每日可赠送的上限
 */
public class PumpkinInfo implements PropsImpl {
	private int count;
	private int inventory;
	/**
	 * A String, unlike the int count and inventory, so no arithmetic is done on it here.
	 */
	private String send_count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}

	public String getSend_count() {
		return send_count;
	}
}
