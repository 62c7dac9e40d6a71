/*
 * Fixed map from writer VIP privilege ids to titles. Only ids 1 and 3 are defined.
 */
package com.lordalio.content.bean.vip;

/**
 * 作家会员特权项的id与名称，常量名为 ITEM_ID_ 加特权id
 */
public enum VipItemId2Title {
	ITEM_ID_1(1, "谁阅读了我的作品"),
	ITEM_ID_3(3, "创作背景");

	/**
	 * The id is fixed per constant and is set only in the constructor.
	 */
	private final int item_id;
	private final String title;

	VipItemId2Title(int item_id, String title) {
		this.item_id = item_id;
		this.title = title;
	}

	public int getItem_id() {
		return item_id;
	}

	public String getTitle() {
		return title;
	}
}
