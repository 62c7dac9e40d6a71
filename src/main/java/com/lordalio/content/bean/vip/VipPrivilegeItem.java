/*
 * Writer VIP privilege row: title, subhead, image and background strings, an integer item_id and a
 * typ string.
 */
package com.lordalio.content.bean.vip;

/**
 * 作家会员特权
 */
public class VipPrivilegeItem {
	private String title;
	private String subhead;
	private String image;
	private String background;
	private int item_id;
	private String typ;

	public String getTitle() {
		return title;
	}

	public String getSubhead() {
		return subhead;
	}

	public String getImage() {
		return image;
	}

	public String getBackground() {
		return background;
	}

	public int getItem_id() {
		return item_id;
	}

	public String getTyp() {
		return typ;
	}
}
