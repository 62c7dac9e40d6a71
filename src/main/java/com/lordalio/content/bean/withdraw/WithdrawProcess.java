/*
 * One step of a withdrawal's progress: a title, a note, a status code, and a time value read from
 * the JSON key active_time_value.
 */
package com.lordalio.content.bean.withdraw;

import com.google.gson.annotations.SerializedName;

/**
 * 提现进度中的一步
 */
public class WithdrawProcess {

	public String title;
	public String note;
	public int status;
	@SerializedName("active_time_value")
	public long activeTimeValue;

	public String getTitle() {
		return title;
	}

	public String getNote() {
		return note;
	}

	public int getStatus() {
		return status;
	}

	public long getActiveTimeValue() {
		return activeTimeValue;
	}
}
