/*
 * Extends BasicUser with the current user's standing on the fans ranking. Both fields carry
 * fastjson and Gson annotations, so either library maps rank_over_ratio and user_rank onto the
 * camelCase fields.
 */
package com.lordalio.content.bean.hotauthor;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.user.BasicUser;

/**
 * 粉丝榜中的当前用户：粉丝数超越的用户比例（如"85%"）和当前排名
 */
public class FansUser extends BasicUser {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a string rather than a number, so nothing here parses or rounds it.
	 */
	@JSONField(name = "rank_over_ratio")    @SerializedName("rank_over_ratio")    public String rankOverRatio;
	@JSONField(name = "user_rank")    @SerializedName("user_rank")    public int userRank;

	public String getRankOverRatio() {
		return rankOverRatio;
	}

	public int getUserRank() {
		return userRank;
	}
}
