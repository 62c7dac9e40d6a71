/*
 * Collects the silver-coin home page: the balance, the rolling notice strings, the exchange
 * entries as SilverCoinsGift and the recommended books as rank elements.
 */
package com.lordalio.content.bean.silvercoins;

import com.lordalio.content.bean.rank.BookBaseRankElement;

import java.util.List;

/**
 * 我的银币首页：滚动公告、兑换区、推荐书
 */
public class SilverCoinsIndex {
	private int silvers;
	private List<String> rolling;
	private List<SilverCoinsGift> gifts;
	private List<BookBaseRankElement> rank;

	public int getSilvers() {
		return silvers;
	}

	public List<String> getRolling() {
		return rolling;
	}

	public List<SilverCoinsGift> getGifts() {
		return gifts;
	}

	public List<BookBaseRankElement> getRank() {
		return rank;
	}
}
