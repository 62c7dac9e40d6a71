/*
 * Wraps the loaded WriterVipInfo, set in the constructor and returned unchanged by getData.
 */
package com.lordalio.message.vip;

import com.lordalio.content.bean.vip.WriterVipInfo;

/**
 * 作家会员信息已加载
 */
public class WriteVipInfoMessage {
	private WriterVipInfo data;

	public WriteVipInfoMessage(WriterVipInfo data) {
		this.data = data;
	}

	public WriterVipInfo getData() {
		return data;
	}
}
