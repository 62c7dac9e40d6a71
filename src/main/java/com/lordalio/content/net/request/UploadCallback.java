/*
 * Single-method callback mapping an upload's JSON reply to a T or an ErrorMsgException.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;

import org.json.JSONObject;

/**
 * 处理上传文件成功后的整个响应，返回上传的结果
 */
public interface UploadCallback<T> {

	T onUploaded(JSONObject response) throws ErrorMsgException;
}
