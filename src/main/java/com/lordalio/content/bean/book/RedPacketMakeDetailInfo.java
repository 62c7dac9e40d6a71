/*
 * Exposes the id of the previous red packet record through getId.
 */
package com.lordalio.content.bean.book;

/**
 * 准备发红包时返回的上次发红包记录，id 为0表示没有
 */
public class RedPacketMakeDetailInfo {

	public long id;

	public long getId() {
		return id;
	}
}
