/*
 * A Serializable summary of a book's reward coins and top users. topUser is annotated for both
 * fastjson and Gson so either library maps top_user. It starts as an empty ArrayList, which keeps
 * it non-null when the key is absent.
 */
package com.lordalio.content.bean.reward;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.user.GuardRewardUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 书籍的打赏信息：打赏金币总数与打赏最多的用户
 */
public class BookRewardInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int coins;
	@JSONField(name = "top_user")    @SerializedName("top_user")    public List<GuardRewardUser> topUser = new ArrayList<GuardRewardUser>();

	public int getCoins() {
		return coins;
	}

	public List<GuardRewardUser> getTopUser() {
		return topUser;
	}
}
