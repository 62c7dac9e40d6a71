/*
 * Fetches the new-user gift info for this device through ApiRequest. The device's unique id is
 * sent, and the parsed NewUserGiftBean is delivered to the caller's handler instead of being
 * returned or thrown.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonResponseHandler;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.lordalio.content.bean.portlet.NewUserGiftBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 新用户礼包：本设备是否注册过，以及礼包弹窗的图片
 */
public class NewUserGiftRequest {
	private static NewUserGiftRequest instance;

	public static synchronized NewUserGiftRequest getInstance() {
		if (instance == null) {
			instance = new NewUserGiftRequest();
		}
		return instance;
	}

	public void request(TYJsonResponseHandler<NewUserGiftBean> handler) {
		Map<String, String> params = new HashMap<>();
		// The device id is the only parameter. It is taken with the app-wide context from BaseApp.
		params.put("device_id", DeviceUtil.getDeviceUniqueId(BaseApp.getApp()));
		new ApiRequest("https://i.reader.example/app/newuser/gift.json").get(params, handler);
	}
}
