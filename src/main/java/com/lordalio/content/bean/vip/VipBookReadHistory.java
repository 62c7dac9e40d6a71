/*
 * A reader of the user's work: a TagUser plus a visit time kept as a string.
 */
package com.lordalio.content.bean.vip;

import com.lordalio.content.bean.user.TagUser;

/**
 * 阅读了我的作品的用户与阅读时间（秒）
 */
public class VipBookReadHistory extends TagUser {
	private String visit_time;

	public String getVisit_time() {
		return visit_time;
	}

	public void setVisit_time(String visit_time) {
		this.visit_time = visit_time;
	}
}
