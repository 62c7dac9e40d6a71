/*
 * Immutable wrapper around one CheckElementsResult, set in the constructor and returned unchanged
 * by getResult.
 */
package com.lordalio.message.onlinesign;

import com.lordalio.content.bean.onlinesign.CheckElementsResult;

/**
 * 实名认证的结果（通过，或需人工审核等状态）
 */
public class RealNameSuccessMessage {
	private final CheckElementsResult result;

	public RealNameSuccessMessage(CheckElementsResult result) {
		this.result = result;
	}

	public CheckElementsResult getResult() {
		return result;
	}
}
