/*
 * One entry of the silver-coin exchange area, filled by deserialization and exposed through
 * getters only, with no setters. It carries a normal and a promotion price, the remaining stock,
 * and the notice and target fields that turn an entry into a notice or a link.
 */
package com.lordalio.content.bean.silvercoins;

/**
 * 银币兑换区的礼品或公告
 */
public class SilverCoinsGift {
	private long id;
	private String title;
	private String image_url;
	private int remain_count;
	private int silvers;
	private int promotion_silvers;
	/**
	 * Sent as its own flag beside promotion_silvers; nothing in this class ties the two together.
	 */
	private boolean promotion;
	/** 公告类型的条目 */
	private boolean notice;
	/** 不为空时点击跳转，不走兑换 */
	private String target;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage_url() {
		return image_url;
	}

	public int getRemain_count() {
		return remain_count;
	}

	public int getSilvers() {
		return silvers;
	}

	public int getPromotion_silvers() {
		return promotion_silvers;
	}

	public boolean isPromotion() {
		return promotion;
	}

	public boolean isNotice() {
		return notice;
	}

	public String getTarget() {
		return target;
	}
}
