/*
 * Fetches the complaint reasons for one kind of reported object and returns them as a string
 * array.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.remote.BaseRequest;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 举报理由的接口
 */
public class ComplaintJAO extends BaseRequest {

	private static ComplaintJAO instance;

	public static synchronized ComplaintJAO getInstance() {
		if (instance == null) {
			instance = new ComplaintJAO();
		}
		return instance;
	}

	/**
	 * 举报的对象类型
	 */
	public enum ReasonType {
		book, forum_thread, forum_post, comment, comment_revert, msgboard_thread, msgboard_post, user
	}

	/**
	 * 某类对象的举报理由
	 */
	public String[] getReasons(ReasonType type) throws ErrorMsgException {
		// The enum constant's name is used verbatim as a path segment; for example, forum_post
		// becomes "forum_post".
		JSONObject response = execute(RequestHelper.get(
				String.format("http://api.bookapp.example/complaint/%1$s/reasons.json", type.name()), null));
		JSONArray array = response.optJSONArray("result");
		// Reasons are looked for at the top-level result first and then under data.result. If
		// neither exists, the array has length zero.
		if (array == null && response.optJSONObject("data") != null) {
			array = response.optJSONObject("data").optJSONArray("result");
		}
		String[] reasons = new String[array == null ? 0 : array.length()];
		for (int i = 0; i < reasons.length; i++) {
			reasons[i] = array.optString(i);
		}
		return reasons;
	}
}
