/*
 * An amount together with the list of entries that make it up.
 */
package com.lordalio.content.bean.withdraw;

import java.util.List;

/**
 * 收入构成：总额与各类收入
 */
public class DecomposeTag {
	private int amount;
	private List<DecomposeBasic> items;

	public int getAmount() {
		return amount;
	}

	public List<DecomposeBasic> getItems() {
		return items;
	}
}
