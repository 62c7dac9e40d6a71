/*
 * Today's guard state of a work: the total number of guards, guardChapterCount, the current user's
 * surplus_guard_days and quit_remainder_seconds, a target string, and a Pagination of
 * GuardRewardUser entries for the current page.
 */
package com.lordalio.content.bean.guard;

import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.GuardRewardUser;

/**
 * 作品今天的守护情况：守护人数、守护可提前阅读的章节数、当前用户还剩几天守护和
 * 还能决定退出的秒数，以及一页守护者
 */
public class GuardBookToday {
	private int total;
	/**
	 * Only Gson is given the JSON key guard_chapter_count; the other fields use snake_case names
	 * that match their keys directly.
	 */
	@SerializedName("guard_chapter_count")
	private int guardChapterCount;
	private int surplus_guard_days;
	/**
	 * Counts seconds; for example, 3600 means one more hour in which the user can still decide to
	 * leave.
	 */
	private int quit_remainder_seconds;
	private String target;
	private Pagination<GuardRewardUser> items;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getGuardChapterCount() {
		return guardChapterCount;
	}

	public void setGuardChapterCount(int guardChapterCount) {
		this.guardChapterCount = guardChapterCount;
	}

	public int getSurplus_guard_days() {
		return surplus_guard_days;
	}

	public void setSurplus_guard_days(int surplus_guard_days) {
		this.surplus_guard_days = surplus_guard_days;
	}

	public int getQuit_remainder_seconds() {
		return quit_remainder_seconds;
	}

	public void setQuit_remainder_seconds(int quit_remainder_seconds) {
		this.quit_remainder_seconds = quit_remainder_seconds;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public Pagination<GuardRewardUser> getItems() {
		return items;
	}

	public void setItems(Pagination<GuardRewardUser> items) {
		this.items = items;
	}
}
