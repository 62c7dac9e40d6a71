/*
 * Splash advert record whose public fields are also exposed through getters. image_url has no
 * getter and is read directly. Start and end are the raw stored values.
 */
package com.lordalio.content.bean;

/**
 * 本地闪屏广告配置，时间为秒级时间戳
 */
public class Advert {
	public String image_url;
	public String target;
	public int status;
	public long starttime_value;
	public long endtime_value;
	public int duration;

	public String getTarget() {
		return target;
	}

	public int getStatus() {
		return status;
	}

	public long getStarttimeValue() {
		return starttime_value;
	}

	public long getEndtimeValue() {
		return endtime_value;
	}

	public int getDurationSeconds() {
		return duration;
	}
}
