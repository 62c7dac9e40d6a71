/*
 * Hands a raw list of holiday activity types to subscribers; the list reference is stored as
 * passed, not copied.
 */
package com.lordalio.message.comment;

import java.util.List;

/**
 * 节日活动，列表中为活动类型（如红包活动 4098）
 */
public class HolidayActivityMessage {
	private List activityList;

	public HolidayActivityMessage(List activityList) {
		this.activityList = activityList;
	}

	public List getActivityList() {
		return activityList;
	}
}
