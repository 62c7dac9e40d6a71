/*
 * The server-side location of a work's outline: outline_url to download it and outline_etag, the
 * tag that identifies that version of its content.
 */
package com.lordalio.content.bean.book;

/**
 * 服务器上作品大纲的信息：下载地址与内容的etag
 */
public class BookOutlineInfo {
	private String outline_url;
	private String outline_etag;

	public String getOutline_url() {
		return outline_url;
	}

	public void setOutline_url(String outline_url) {
		this.outline_url = outline_url;
	}

	public String getOutline_etag() {
		return outline_etag;
	}

	public void setOutline_etag(String outline_etag) {
		this.outline_etag = outline_etag;
	}
}
