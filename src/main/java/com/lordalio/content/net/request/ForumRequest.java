/*
 * Requests the forum index asynchronously. Unlike the other request classes, it does not extend
 * BaseRequest and delivers its result through the given HttpCallback instead of a return value.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.network.ApiRequest;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.forum.ForumIndexData;

import platform.http.callback.HttpCallback;

/**
 * 论坛首页：官方版块和推荐帖
 */
public class ForumRequest {

	private static ForumRequest instance;

	public static synchronized ForumRequest getInstance() {
		if (instance == null) {
			instance = new ForumRequest();
		}
		return instance;
	}

	public void getForumIndex(HttpCallback<ForumIndexData> handler) {
		new ApiRequest(ApiUrls.officialRecommendUrl).get(null, handler);
	}
}
