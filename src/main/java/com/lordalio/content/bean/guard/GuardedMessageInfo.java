/*
 * A message that the current user was guarded: the contributor's TagUser, total_days guarded, and
 * the create_time_value of the message.
 */
package com.lordalio.content.bean.guard;

import com.lordalio.content.bean.user.TagUser;

/**
 * 我被守护的消息
 */
public class GuardedMessageInfo {
	private TagUser contributor_info;
	private int total_days;
	private long create_time_value;

	public TagUser getContributor_info() {
		return contributor_info;
	}

	public int getTotal_days() {
		return total_days;
	}

	public long getCreate_time_value() {
		return create_time_value;
	}
}
