/*
 * Holds the number of coins a spender level requires, read through a single getter.
 */
package com.lordalio.content.bean.reward;

/**
 * 消费等级：达到该等级所需消费的金币
 */
public class SpenderLevelDefine {
	private int coins;

	public int getCoins() {
		return coins;
	}
}
