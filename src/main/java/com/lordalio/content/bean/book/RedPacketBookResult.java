/*
 * Response for a work's red packet page: a Pagination of RedPacketConsumeItem records for the
 * current page, plus the RedPacketDetail totals for all packets opened so far.
 */
package com.lordalio.content.bean.book;

import com.lordalio.content.bean.Pagination;

/**
 * 一页拆红包记录，加上作品红包的总数
 */
public class RedPacketBookResult {
	private Pagination<RedPacketConsumeItem> pagination;
	private RedPacketDetail redPacketDetail;

	public Pagination<RedPacketConsumeItem> getPagination() {
		return pagination;
	}

	public void setPagination(Pagination<RedPacketConsumeItem> pagination) {
		this.pagination = pagination;
	}

	public RedPacketDetail getRedPacketDetail() {
		return redPacketDetail;
	}

	public void setRedPacketDetail(RedPacketDetail redPacketDetail) {
		this.redPacketDetail = redPacketDetail;
	}
}
