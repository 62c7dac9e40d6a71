/*
 * One withdrawal condition's text and whether the user already meets it.
 */
package com.lordalio.content.bean.incom;

/**
 * 提现条件及是否已满足
 */
public class WithdrawCondition {

	public String condition;
	public boolean ok;

	public String getCondition() {
		return condition;
	}

	public boolean isOk() {
		return ok;
	}
}
