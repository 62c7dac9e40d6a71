/*
 * Pairs two breakdowns of the same shape, one for the balance and one for total income.
 */
package com.lordalio.content.bean.withdraw;

/**
 * 余额与累计收入的构成
 */
public class IncomeDecompose {
	private DecomposeTag balance;
	private DecomposeTag total;

	public DecomposeTag getBalance() {
		return balance;
	}

	public DecomposeTag getTotal() {
		return total;
	}
}
