/*
 * Implemented as lambdas by the request classes; onData may throw ErrorMsgException to fail the
 * call.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;

import org.json.JSONObject;

/**
 * 处理成功响应中的 data 对象，返回请求的结果
 */
public interface DataCallback<T> {

	T onData(JSONObject data) throws ErrorMsgException;
}
