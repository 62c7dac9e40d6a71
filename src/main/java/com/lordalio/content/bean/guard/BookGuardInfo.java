/*
 * Serializable guard summary for a book: how many users guard it, and the top guarding users.
 */
package com.lordalio.content.bean.guard;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.user.GuardRewardUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 书籍的守护信息：守护人数与守护天数最多的用户
 */
public class BookGuardInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each field carries both fastjson and Gson names, so user_count and top_user map the same way
	 * under either parser.
	 */
	@JSONField(name = "user_count")    @SerializedName("user_count")    public int userCount;
	/**
	 * Starts empty, so the list is non-null when the payload omits top_user.
	 */
	@JSONField(name = "top_user")      @SerializedName("top_user")      public List<GuardRewardUser> topUser = new ArrayList<GuardRewardUser>();

	public int getUserCount() {
		return userCount;
	}

	public List<GuardRewardUser> getTopUser() {
		return topUser;
	}
}
