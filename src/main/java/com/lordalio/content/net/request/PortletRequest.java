/*
 * Fetches home-page section data through ApiRequest, passing results to the caller's handler: the
 * full function list, and one page of a custom column's past content. The class keeps no state
 * apart from its shared instance.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonResponseHandler;
import com.lordalio.content.bean.customhistory.CustomHistoryData;
import com.lordalio.content.bean.portlet.AllFunctionBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页栏目：全部功能、定制栏目的往期内容
 */
public class PortletRequest {
	private static PortletRequest instance;

	public static synchronized PortletRequest getInstance() {
		if (instance == null) {
			instance = new PortletRequest();
		}
		return instance;
	}

	public void getAllFunctions(TYJsonResponseHandler<AllFunctionBean> handler) {
		Map<String, String> params = new HashMap<>();
		// The platform is always sent as "android"; this is the only parameter.
		params.put("platform", "android");
		new ApiRequest("https://i.reader.example/app/portlet/functions.json").get(params, handler);
	}

	public void getCustomHistory(String customId, int offset, int count, TYJsonResponseHandler<CustomHistoryData> handler) {
		Map<String, String> params = new HashMap<>();
		// The params map holds only strings, so the ints are turned into text by concatenation.
		params.put("offset", offset + "");
		params.put("count", count + "");
		// customId becomes the last path segment before ".json", while offset and count go in the
		// query.
		new ApiRequest("https://i.reader.example/app/portlet/customcolumn/history/" + customId + ".json").get(params, handler);
	}
}
