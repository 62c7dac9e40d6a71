/*
 * Wraps the loaded SilverCoinsIndex, set in the constructor and returned unchanged by getData.
 */
package com.lordalio.message.slivercoins;

import com.lordalio.content.bean.silvercoins.SilverCoinsIndex;

/**
 * 银币首页数据已加载
 */
public class ShowSilverCoinsMessage {
	private SilverCoinsIndex data;

	public ShowSilverCoinsMessage(SilverCoinsIndex data) {
		this.data = data;
	}

	public SilverCoinsIndex getData() {
		return data;
	}
}
