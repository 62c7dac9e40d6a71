/*
 * One row of the pumpkin ranking. Gson maps user_info and user_guard_flag to camelCase fields
 * through SerializedName, while count matches its key directly. All values are read-only.
 */
package com.lordalio.content.bean.ppkin;

import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.user.TagUser;

/**
 * 护书榜（南瓜榜）上的一位：用户和送的南瓜数
 */
public class PumpkinContributor {
	@SerializedName("user_info")
	private TagUser userInfo;
	@SerializedName("user_guard_flag")
	private boolean userGuardFlag;
	private long count;

	public TagUser getUserInfo() {
		return userInfo;
	}

	public boolean isUserGuardFlag() {
		return userGuardFlag;
	}

	public long getCount() {
		return count;
	}
}
