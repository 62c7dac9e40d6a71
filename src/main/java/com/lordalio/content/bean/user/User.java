/*
 * Friend or search user that adds a chat uid and a recommendation message to BasicUser.
 */
package com.lordalio.content.bean.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * 好友、搜索结果中的用户，带私信id和推荐语
 */
public class User extends BasicUser {
	private static final long serialVersionUID = 1L;

	public String chat_uid;
	@JSONField(name = "recommend_msg")    @SerializedName("recommend_msg")    public String recommendMsg;

	public String getChat_uid() {
		return chat_uid;
	}

	public String getRecommendMsg() {
		return recommendMsg;
	}
}
