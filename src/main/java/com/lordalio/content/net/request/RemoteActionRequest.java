/*
 * Reports user actions and pumpkin gifts to the server as blocking POSTs through the inherited
 * execute. The response body is ignored, and failure arrives as ErrorMsgException.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.remote.BaseRequest;

/**
 * 向服务端报告用户行为（如阅读、分享）
 */
public class RemoteActionRequest extends BaseRequest {

	private static RemoteActionRequest instance;

	public static synchronized RemoteActionRequest getInstance() {
		if (instance == null) {
			instance = new RemoteActionRequest();
		}
		return instance;
	}

	public void sendAction(String actionCode) throws ErrorMsgException {
		// The short form sends value 0 and a null note, and params drops the null note, so only
		// value is posted.
		sendAction(actionCode, 0, null);
	}

	/**
	 * 行为编码，附带数值和说明（可为null）
	 */
	public void sendAction(String actionCode, int value, String note) throws ErrorMsgException {
		// actionCode becomes the URL path segment. value is always sent, for example
		// sendAction("share") posts value=0.
		execute(RequestHelper.post("http://api.novel.example/user/action/" + actionCode + ".json",
				RequestHelper.params("value", value, "note", note)));
	}

	/**
	 * 给作品送南瓜
	 */
	public void sendPumpkin(String bookId, int count) throws ErrorMsgException {
		// bookId goes in the path and count is sent as the only form field.
		execute(RequestHelper.post("http://api.novel.example/pumpkin/send/" + bookId + ".json",
				RequestHelper.params("count", count)));
	}
}
