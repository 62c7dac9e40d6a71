/*
 * User relation API: follow and unfollow, a user's follow list, blacklist paging and editing, chat
 * bans, and chat privacy settings. Requests come from RequestHelper. Some methods call execute and
 * read the response directly; the paged ones go through page, which wraps requestData with a
 * callback calling RequestHelper.page. Return values differ: follow calls give the raw response
 * text, blacklist edits give true once execute returns, and forbidChat gives the response's msg.
 */
package com.lordalio.content.net.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.chat.ChatPrivacy;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.remote.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户关系的接口：关注、黑名单、私信设置
 */
public class UserRelationRequest extends BaseRequest {

	private static UserRelationRequest instance;

	public static synchronized UserRelationRequest getInstance() {
		if (instance == null) {
			instance = new UserRelationRequest();
		}
		return instance;
	}

	/**
	 * 关注用户，返回服务端的响应（JSON字符串）
	 */
	public String followUser(String userId) throws ErrorMsgException {
		// Returns the entire response JSON as a string, not just data, leaving interpretation to
		// the caller; unfollowUser does the same.
		return execute(RequestHelper.post(String.format(ApiUrls.friendFollowUrl, userId), null)).toString();
	}

	public String unfollowUser(String userId) throws ErrorMsgException {
		return execute(RequestHelper.post(String.format(ApiUrls.friendUnfollowUrl, userId), null)).toString();
	}

	/**
	 * 用户 userId 关注的人
	 */
	public Pagination<User> getFollowList(String userId, int offset, int count) throws ErrorMsgException {
		// friendFollowsUrl is formatted with userId; offset and count go as request params.
		return page(RequestHelper.get(String.format(ApiUrls.friendFollowsUrl, userId),
				RequestHelper.params("offset", offset, "count", count)), User.class);
	}

	public Pagination<BasicUser> getBlacklist(int offset, int count) throws ErrorMsgException {
		return page(RequestHelper.get("https://api.novel.example/user/blacklist.json",
				RequestHelper.params("offset", offset, "count", count)), BasicUser.class);
	}

	public boolean addToBlacklist(long userId) throws ErrorMsgException {
		execute(RequestHelper.post("https://api.novel.example/user/blacklist/add/" + userId + ".json", null));
		return true;
	}

	public boolean removeFromBlacklist(long userId) throws ErrorMsgException {
		execute(RequestHelper.post("https://api.novel.example/user/blacklist/remove/" + userId + ".json", null));
		return true;
	}

	/**
	 * 在会话 conversationId 中禁止用户私信一段时间，返回服务端的提示
	 */
	public String forbidChat(long userId, String conversationId, String forbidTime) throws ErrorMsgException {
		// The user id is in the path; conversationId and forbidTime are sent as conversation_id
		// and time.
		JSONObject response = execute(RequestHelper.post("https://api.novel.example/chat/forbid/" + userId + ".json",
				RequestHelper.params("conversation_id", conversationId, "time", forbidTime)));
		// msg is read from the top-level response, not from data.
		return response.optString("msg");
	}

	public List<ChatPrivacy> getChatPrivacies() throws ErrorMsgException {
		JSONObject data = execute(RequestHelper.get("https://api.novel.example/chat/privacy.json", null)).optJSONObject("data");
		JSONArray items = data == null ? null : data.optJSONArray("items");
		// A missing data object or items array gives an empty list rather than null.
		if (items == null) {
			return new ArrayList<ChatPrivacy>();
		}
		return new Gson().fromJson(items.toString(), new TypeToken<List<ChatPrivacy>>() {
		}.getType());
	}

	/**
	 * 保存私信设置：每项以 key=1/0 提交
	 */
	public boolean saveChatPrivacies(List<ChatPrivacy> privacies) throws ErrorMsgException {
		List<Object> params = new ArrayList<Object>();
		// Flattens each setting into its key followed by 1 or 0, e.g. [(a,true),(b,false)] becomes
		// params("a",1,"b",0); an empty list posts no settings.
		for (ChatPrivacy privacy : privacies) {
			params.add(privacy.getKey());
			params.add(privacy.isValue() ? 1 : 0);
		}
		execute(RequestHelper.post("https://api.novel.example/chat/privacy/save.json", RequestHelper.params(params.toArray())));
		return true;
	}

	/**
	 * Generic paging helper shared by getFollowList and getBlacklist; type is final so the
	 * anonymous callback can capture it.
	 */
	private <T> Pagination<T> page(ServerRequestWrapper request, final Class<T> type)
			throws ErrorMsgException {
		return requestData(request, new DataCallback<Pagination<T>>() {
			@Override
			public Pagination<T> onData(JSONObject data) {
				return RequestHelper.page(data, type);
			}
		});
	}
}
