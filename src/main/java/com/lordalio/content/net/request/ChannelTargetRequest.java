/*
 * Asks the server which page a given channel should open on first launch and returns it as a
 * string, using one shared instance.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.remote.BaseRequest;

/**
 * 渠道首次启动时要打开的页面
 */
public class ChannelTargetRequest extends BaseRequest {
	private static ChannelTargetRequest instance;

	public static synchronized ChannelTargetRequest getInstance() {
		if (instance == null) {
			instance = new ChannelTargetRequest();
		}
		return instance;
	}

	/** data形如{target:"..."}，没有时为空串 */
	public String fetchTarget(String channelName) throws ErrorMsgException {
		// A null data object maps to an empty string, and optString also gives an empty string
		// when the target key is absent.
		return requestData(RequestHelper.get("https://i.reader.example/app/channel/target.json",
				RequestHelper.params("channel", channelName)),
				object -> object == null ? "" : object.optString("target"));
	}
}
