/*
 * A read-only level definition; rmbCent is an int of cents, so 5000 means 50.00.
 */
package com.lordalio.content.bean.reward;

/**
 * 作者等级：达到该等级所需的稿费（分）
 */
public class AuthorLevelDefine {
	private int rmbCent;
	private String description;

	public int getRmbCent() {
		return rmbCent;
	}

	public String getDescription() {
		return description;
	}
}
