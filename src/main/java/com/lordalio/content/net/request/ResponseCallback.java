/*
 * Callback contract that receives the whole successful response object and may throw
 * ErrorMsgException.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;

import org.json.JSONObject;

/**
 * 处理成功的整个响应（含 code、msg、data）
 */
public interface ResponseCallback {

	void onResponse(JSONObject response) throws ErrorMsgException;
}
