/*
 * User that adds a join time, mapped from join_time by both fastjson and Gson.
 */
package com.lordalio.content.bean.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * 新加入的用户，带加入时间
 */
public class MemberUser extends User {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "join_time")    @SerializedName("join_time")    public long joinTime;

	public long getJoinTime() {
		return joinTime;
	}
}
