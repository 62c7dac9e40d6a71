package com.lordalio.message.slivercoins;

/**
 * 请求重新加载银币信息
 */
public class RefreshSilverCoinsMessage {
}
