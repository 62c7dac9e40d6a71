/*
 * Holiday event record with an id and a description, exposed both directly and through getters.
 */
package com.lordalio.content.bean;

/**
 * 节日活动（如 red_packet 红包活动）
 */
public class HolidayActivity {
	public String id;
	public String desc;

	public String getId() {
		return id;
	}

	public String getDesc() {
		return desc;
	}
}
