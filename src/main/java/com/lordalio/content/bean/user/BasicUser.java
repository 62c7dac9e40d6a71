/*
 * List user that adds to TagUser a magnum opus, the relation to the current user, a fan count and
 * a block flag. Of the fields declared here, only relation and black_status have setters.
 */
package com.lordalio.content.bean.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * 列表中的用户：代表作、与当前用户的关系、粉丝数
 */
public class BasicUser extends TagUser {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "magnum_opus")    @SerializedName("magnum_opus")    public String magnumOpus;
	/** 与当前用户的关注关系 */
	public String relation;
	public int funscount;
	/** 1 表示已被当前用户拉黑 */
	public int black_status;

	public String getMagnumOpus() {
		return magnumOpus;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public int getFunscount() {
		return funscount;
	}

	public int getBlack_status() {
		return black_status;
	}

	public void setBlack_status(int black_status) {
		this.black_status = black_status;
	}
}
