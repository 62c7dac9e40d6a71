/*
 * Share content for a contest, built from a title, a cover and a link. The summary repeats the
 * title, and the share type is always 11, which ShareView puts into share_position.
 */
package com.lordalio.module.solicit.widget;

import com.lordalio.module.share.ShareContent2;

/**
 * 分享征文：标题、封面与征文页链接
 */
public class SolicitShareInfo implements ShareContent2 {

	private final String title;
	private final String coverUrl;
	private final String shareUrl;

	public SolicitShareInfo(String title, String coverUrl, String shareUrl) {
		this.title = title;
		this.coverUrl = coverUrl;
		this.shareUrl = shareUrl;
	}

	@Override
	public int getShareType() {
		return 11;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getSummary() {
		return title;
	}

	@Override
	public String getShareUrl() {
		return shareUrl;
	}

	@Override
	public String getCoverUrl() {
		return coverUrl;
	}
}
